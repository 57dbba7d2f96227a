package com.belbetro.moshengren.service;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 继承MeizuPushReceiver，魅族Push消息到达的接收器。
 */
public class MeizuTestReceiver extends MeizuPushReceiver {
}
