package com.renvozo.library.util;

public class MD5Tool {
}
