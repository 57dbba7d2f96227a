package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * The content object of a PK record; nothing reads its fields.
 */
public class Pk_Content implements Serializable {
}
