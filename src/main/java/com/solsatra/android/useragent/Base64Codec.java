package com.solsatra.android.useragent;

/**
 * This utility class handles binary data transport via Base64 encoding. The format is: IETF RFC 1521 section 5.2. Base64 Content-Transfer-Encoding - be sure to check the different
 * representations described in RFC 3548 section 3
 */

public class Base64Codec 
{
	/*
	* Each Base64 digit represents exactly 6 bits of data.
	*
	* The 26 uppercase letters A-Z i.e. 'A'-'Z' are mapped to 0-25. The 26 lowercase letters a-z i.e. 'a'-'z' are mapped to 26-51. The ten digits 0-9 i.e. '0'-'9' are mapped to 52-61.
	* Lastly, '+' is mapped to 62, '/' to 63.
	*/

	/**
	* string packaging line delimiter used by this machine.
	*/
	private static final String lineSeparator = System.getProperty("line.separator");

	/**
	* Translation table from 6-bit number to ascii digit.
	*/
	private static final char encodeTable[] = new char[64];

	/**
	* Translation table from ascii digit to 6-bit number, covering chars 0..127. Characters that are not Base64 digits map to -1.
	*/
	private static final byte decodeTable[];
	
	static
	{
		int i;

		// initialise translate table.
		
		char c = 'A';
		for (i = 0; i <= 25; i++) 
		{
			encodeTable[i] = c;
			c = (char) (c + 1);
		}
		c = 'a';
		for (i = 26; i <= 51; i++)
		{
			encodeTable[i] = c;
			// updates temp variable
			c = (char) (c + 1);
		}
		
		c = '0';
		for (i = 52; i <= 61; i++)
		{
			encodeTable[i] = c;
			// updates temp variable
			c = (char) (c + 1);
		}
		
		encodeTable[62] = '+';
		encodeTable[63] = '/';


		// initialise decode table - must have 128 entries!
		decodeTable = new byte[0x80];

		// in Java all array elements default to 0. But the default
		// we really want to be errors.
		for (i = 0; i < decodeTable.length; i++)
		{
			decodeTable[i] = ( byte ) 0xff;
		}

		// move the good data into it, overlaying error.
		for (i = 0; i < encodeTable.length; i++)
		{
			decodeTable[encodeTable[i]] = ( byte ) i;
		}
	}
	
	/**
	* prevent instantiation.
	*/
	private Base64Codec()
	{
	}

	/**
	* encodes binary data into Base64, split into lines.
	*
	* @param binaryData - array containing data to be encoded. Must be not null.
	* @param offset - index of the first byte of binaryData to encode.
	* @param lineLen - maximum number of chars per line; must be at least 2.
	* @param length - number of bytes of binaryData to encode.
	* @param lineDelimiter - appended after each line.
	*
	* @return  Base64 encoded representation of the binaryData.
	*/
	public static String encodeWrapped
	(
	byte[] binaryData,
	int offset,
	int length,
	int lineLen,
	String lineDelimiter
	)
	{
	// binaryLen: the max number of bytes to convert in one gulp
	// to avoid exceeded the maximum line length.
	final int binaryLen = lineLen * 3 / 4;

	if ( binaryLen <= 0 )
		{ throw new IllegalArgumentException(); }

	// ceiling - add one to get an extra partial buffer.
	final int nLines = (length + binaryLen - 1) / binaryLen;

	// Account Base64 output: 4 X and newline chars for each line.
	final int encodeLen = ((length +2) / 3) * 4 + nLines * lineDelimiter.length();

	StringBuilder out = new StringBuilder ( encodeLen );


	int binaryOffset = 0;

	while (binaryOffset < length)
		{
		int thisLineLength = Math.min ( length-binaryOffset, binaryLen );
		// encode this line's bytes.
		out.append ( encodeBlock ( binaryData, binaryOffset+offset, thisLineLength ) );
		binaryOffset += thisLineLength;
		out.append ( lineDelimiter );
		} //end while

	return out.toString();

	}

	/**
	* encode byte array to char array.
	*
	* @param binaryData - data to be encoded.
	* @param offset - offset in binaryData of the first byte to encode.
	* @param length - number of bytes of data to encode (will produce 4/3 as many chars.)
	*
	* @return  base64 encoded chars (without any line breaks.)
	*/
	public static char[] encodeBlock ( byte[] binaryData, int offset, int length )
	{

		// number of chars that carry data; the rest of the last block is '=' padding.
		final int encodedLength = ((length*4) + 2) / 3;

		// always 4 chars per started block of 3 bytes, regardless of how short the final block is.
		final char[] encoded = new char[ ( ((length + 2) / 3) * 4) ];
		final int end = offset + length;
		int i = offset;
		int j = 0;
		while (i < end) 
		{
			// next three bytes to encode a value.
			int b0;
			int b1 = 0;
			int b2 = 0;

			
	      	// leading byte
			b0 = binaryData[i++];
		    b0 = b0 & 0xff;

			// possibly not there the second byte.
			if (i < end)
			{
				// second byte
				b1 = binaryData[i++];
				b1 = b1 & 0xff;

				// possibly not there the third byte.
				if (i < end)
				{
					b2 = binaryData[i++];
					// use low byte, promoted without sign extension.
					b2 = b2 & 0xff;
				}
			}

			// split the 24 bits into four 6-bit digits.
			final int s0 = b0 >>> 2;
			final int s1 = ((b0 & 0x03) << 4) | (b1 >>> 4);
			final int s2 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
			final int s3 = b2 & 0x3f;

			// store in the final output.
			encoded[j++] = encodeTable [ s0 ];
			encoded[j++] = encodeTable [ s1 ];
			// pad with '=' past the encoded length.
			encoded[j] = j < encodedLength ? encodeTable [ s2 ] : '=';
			j++;
			encoded[j] = j < encodedLength ? encodeTable [ s3 ] : '=';
			j++;
			
		} //end while
		
		return encoded;
	} // end encodeBlock

	/**
	* encodes the leading bytes of a byte array to Base64.
	* @param binaryData - bytes to encode.
	* @param charLen - how many bytes to encode.
	* 
	* @return base64 encoded chars with no line breaks.
	*/
	public static char[] encodePrefix( byte[] binaryData, int charLen )
	{
		return encodeBlock ( binaryData, 0, charLen );
	}

	/**
	* encodes a byte[] to Base64, split into lines.
	* A convenience wrapper around encodeWrapped.
	* @param binaryData - bytes to encode.
	*
	* @return base64 encoded chars, with line breaks every 76 characters, a la MIME.
	*/
	public static String encodeLines ( byte[] binaryData )
	{
		return encodeWrapped ( binaryData, 0, binaryData.length, 76, lineSeparator );
	} // end encodeLines
	

	/**
	* encodes a byte[] to Base64 as a single Base64 block without line breaks.
	* @param binaryData - bytes to encode.
	*
	* @return base64 encoded chars, with no line breaks.
	*/
	public static char[] encode ( byte[] binaryData )
	{
		return encodeBlock ( binaryData, 0, binaryData.length );
	} // end encode

	/**
	* decodes an array of 7-bit ascii chars to a byte[]. If posted an illegal character in the Base64 string will throw an IllegalArgumentException.
	*
	* @param base64Data - chars holding the Base64 data.
	* @param offset index in the array of first char to decode.
	* @param length - number of chars to decode, a multiple of 4. May include padding '=' chars.
	*
	* @return A byte array representation of the text the Base64Data argument.
	*/
	public static byte[] decodeRange
	(
	// must not be null
	char[] base64Data, 
	int offset, 
	int length
	)
	{
		// Base64 uses each 4 chars to encode 3 bytes, so output
		// can't be more than 75% of the input length.
		
		if ( length % 4 != 0 ) 
		{
			throw new IllegalArgumentException ( "Length of Base64 encoded input string is not a multiple of 4." );
		}
	
		// trim off padding at end.
		while(length > 0 && base64Data [offset + length-1] == '=')
			{ length--; }

	
		int n = (3 * length) / 4;  
		byte[] binaryData = new byte[n];
		int binaryIndex = 0;
		int i = offset;
		int limit = length+offset;
  
		while (i < limit) 
		{
			// the 4 Base64 digits of this block; missing ones count as 'A'.
			char leadingChar = base64Data[i++];
			char secondChar = base64Data[i++];
			
			int thirdByte = 0;
			int secondByte = 0;
			char thirdChar = 'A';
			char fourthChar = 'A';

			if (i < limit)
				{ thirdChar = base64Data [i++]; }
			if (i < limit)
				{ fourthChar = base64Data [i++]; }
			
			// a legal Base64 char is 0..127.
			if ( leadingChar > 0x7f || secondChar > 0x7f || thirdChar > 0x7f || fourthChar > 0x7f )
				{ throw new IllegalArgumentException ( "Illegal character in Base64 encoded data." ); }

			byte b0 = decodeTable [ leadingChar ];
			byte b1 = decodeTable [ secondChar ];
			byte b2 = decodeTable [ thirdChar ];
			byte b3 = decodeTable [ fourthChar ];
		
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
			{
				// illegal character.
				throw new IllegalArgumentException ( "Illegal character in Base64 encoded data." );
			}
			
			// lower 4 bits of the second digit.
    		secondByte = (b1 & 0x0f) << 4 ;
			// upper four bits of the third digit.
			secondByte |=   b2>>>2;
			
			// lower two bits of the third digit.
			thirdByte = (b2 & 0x03) << 6 ;
			// bottom six bits.
			thirdByte |=   b3;
			
			// first digit and upper 2 bits of the second.
			binaryData [ binaryIndex++ ] = (byte) (( b0 << 2) | (b1>>>4));
			
			if ( binaryIndex < n )
			{
				binaryData [ binaryIndex++ ] = (byte) secondByte;
			} //end if
			if ( binaryIndex < n )
			{
				binaryData [ binaryIndex++ ] = (byte) thirdByte;
			} //end if
		} //end while
  
		return binaryData;
		
	} // end decodeRange

	/**
	* encodes the bytes of a String to Base64.
	* @param v the String to encode.
	*
	* @return the Base64 text, with no line breaks.
	*/
	public static String encodeString ( String text )
	{
		char array[] = encode( text.getBytes() );

		return new String (array);
	}// end encodeString

	/**
	* decodes a String from Base64 to get a String.
	* @param v A String representation of the text to Base64 decode.
	*
	* @return A String that represents the text in the base64Data argument.
	*/
	public static String decodeToString ( String text )
	{
		byte array[] = decode ( text );
		
		return new String (array);
	}// end decodeToString

	
   /**
	* decodes a String from base64 to get a byte[], skipping spaces, tabs, carriage returns and line feeds. If posted an illegal character in the Base64 string will throw an IllegalArgumentException.
	*
	* @param base64Data - A String representation of the text to Base64 decode.
	*
	* @return A byte array that represents the text in the base64Data argument.
	*/
	public static byte[] decodeBase64 ( String base64Data )
	{
		char carriageReturn = 0xd;
		char lineFeed = 0xa;
		char tab = 0x9;
		char space = 0x20;

		char in[] = new char [base64Data.length()];
		
		int i = 0;
		int n = 0;

		for ( i = 0; i < base64Data.length(); i++)
		{
			char c = base64Data.charAt ( i );
			if ( c != carriageReturn && c != lineFeed && c != tab && c != space )
				{ in[n++] = c; }
		} //end for
  
		return decodeRange ( in, 0, n );
	
	} // end decodeBase64

	/**
	* decodes a String from base64 to get a byte[]. If posted an illegal character in the Base64 string will throw an IllegalArgumentException.
	* @param base64string A String representation of the text to Base64 decode.
	*
	* @return A byte array that represents the text in the base64string argument.
	*/
	public static byte[] decode ( String base64string )
	{
		//convert the String to a chars array.
		char in[] = base64string.toCharArray();
		return decodeChars(in);
		
	} // end decode


	/**
	* decodes a chars array from base64 to get a byte[]. If posted an illegal character in the Base64 string will throw an IllegalArgumentException.
	* @param base64Data - an array of chars to Base64 decode.
	*
	* @return A byte array that represents the text in the base64Data argument.
	*/
	public static byte[] decodeChars ( char[] base64Data )
	{
		return decodeRange ( base64Data, 0, base64Data.length );
	} // end decodeChars
}
