package com.renvozo.airvid.utils;

public class RecyclerUtils {
}
