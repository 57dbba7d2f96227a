/*
 * BlockDecoder.decodeAtom throws this by default, and decodeBuffer catches it to end its line
 * loop.
 */
package com.belbetro.moshengren.base64;

import java.io.IOException;

public
class CEStreamExhausted extends IOException
{
	private static final long serialVersionUID = 1L;
}
