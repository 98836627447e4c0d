package com.renvozo.camera.model;

/** The focus indicator a camera config asks for; a config without one uses the preview's own. */
public class FocusIndicatorModel {
}
