package com.ss.android.common;

public class ApiThread {

}
