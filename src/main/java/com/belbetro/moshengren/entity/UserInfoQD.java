package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * One entry of UserInfo.arrive; nothing reads its fields.
 */
public class UserInfoQD implements Serializable {
}
