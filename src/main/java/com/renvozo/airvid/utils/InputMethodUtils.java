package com.renvozo.airvid.utils;

public class InputMethodUtils {
}
