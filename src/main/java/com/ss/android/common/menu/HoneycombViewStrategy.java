package com.ss.android.common.menu;

public class HoneycombViewStrategy {

}
