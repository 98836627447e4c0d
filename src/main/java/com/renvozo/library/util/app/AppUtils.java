package com.renvozo.library.util.app;

public class AppUtils {
}
