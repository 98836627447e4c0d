package com.renvozo.airvid.setting;

public class AppSettings {
}
