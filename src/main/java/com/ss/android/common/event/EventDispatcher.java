package com.ss.android.common.event;

public class EventDispatcher {

}
