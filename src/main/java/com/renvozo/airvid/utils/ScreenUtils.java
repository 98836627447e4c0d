package com.renvozo.airvid.utils;

public class ScreenUtils {
}
