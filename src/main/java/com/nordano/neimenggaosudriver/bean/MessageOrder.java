package com.nordano.neimenggaosudriver.bean;

import java.io.Serializable;

/**
 *  新的订单
 */
public class MessageOrder implements Serializable {

}
