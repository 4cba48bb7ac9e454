package com.ss.android.sdk.minusscreen.common.model.game;

public class GameItem {
}
