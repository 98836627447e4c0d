package com.renvozo.airvid.widget.dialog;

public class Dialogs {
}
