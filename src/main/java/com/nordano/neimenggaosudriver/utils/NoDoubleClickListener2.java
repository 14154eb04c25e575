package com.nordano.neimenggaosudriver.utils;

/**
 * 防止快速重复点击（上班/收工按钮用），同 NoDoubleClickListener
 */
public abstract class NoDoubleClickListener2 extends NoDoubleClickListener {
}
