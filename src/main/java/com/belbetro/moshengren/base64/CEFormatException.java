/*
 * An IOException subtype that carries a message describing a decoding format error.
 */
package com.belbetro.moshengren.base64;

import java.io.IOException;

public
class CEFormatException extends IOException
{
	private static final long serialVersionUID = 1L;

	public CEFormatException (String s) {
	super(s);
    }
}
