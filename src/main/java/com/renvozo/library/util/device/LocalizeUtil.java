package com.renvozo.library.util.device;

public class LocalizeUtil {
}
