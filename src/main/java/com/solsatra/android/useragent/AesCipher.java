/*
 * Encrypts and decrypts strings with AES under a key built once at class load, passing ciphertext
 * around as Base64 text through Base64Codec. encrypt first space-pads the message to a multiple of
 * 16 chars, then encrypts its bytes and Base64-encodes the result. decrypt reverses the Base64 and
 * cipher steps but returns the padded text, trailing spaces included.
 */
package com.solsatra.android.useragent;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher 
{
	
	/**
	 * Base64 text that encrypt and decrypt each decode into the raw AES key bytes on every call.
	 */
	private static String key = buildKey();
	
	private AesCipher() 
	{
		
	}
	
	public static String encrypt (String message)
	{
		byte[] encrypted = null;
		
		try
		{
			message = padToBlock(message);
		
			SecretKeySpec skeySpec=new SecretKeySpec(Base64Codec.decodeBase64(key),"ECB");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,skeySpec);
			encrypted = cipher.doFinal(message.getBytes());

		}
		catch (Exception e) 
		{
			
		}
		return new String(Base64Codec.encode(encrypted));
	}
	
	public static String padToBlock(String aInput)
	{
        
        // Remainder past the last full 16-char block.
        final int missing = aInput.length() % 16;
       
       
            
            
            // For a 20-char input, missing is 4 and 12 spaces are needed, giving 32 chars; an
            // aligned or empty input yields 16, which the range check rejects, so it comes back
            // unchanged.
            int nRequiredSpaces = 16 - missing;
            
            if(nRequiredSpaces > 0 && nRequiredSpaces < 16)
            {
            	// 创建一个特定容量的空字符串
	            final StringBuffer padded = new StringBuffer(nRequiredSpaces + aInput.length());
	
	            // 给定的String被添加到字符串中
	            // 0表示字符串需要添加的位置
	            padded.insert(0,aInput);
	
	            // 为了实现与str对齐，在字符串后面添加一个空格
	            for (int nSpace = (16 - missing); nSpace > 0; nSpace--)
	            {
	                final String space= " ";
	                padded.append(space);
	            }
	
	            aInput = padded.toString();
            }
            
            return aInput;
	}
	
	public static String decrypt(String message)
	{
		byte[] decrypted = null;
	
			try
			{
			    SecretKeySpec skeySpec=new SecretKeySpec(Base64Codec.decodeBase64(key),"ECB");
			    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE,skeySpec);
				decrypted = cipher.doFinal(Base64Codec.decodeBase64(message));
			}
			catch (Exception e) {}
	
			return new String(decrypted);
	}
	
	// builds the Base64-encoded key from a start char and per-char deltas
	private static String buildKey()
	{
		// Each byte after the first is the previous byte plus the delta at the same index, and
		// only the first 24 bytes form the key string.
		byte[] output = new byte[25];
		byte[] deltas = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-4,0,0};
		output[0] = 65;
		for(int i = 1; i < 24; i++)
		{
			output[i] = (byte) (output[i - 1] + deltas[i]);
		}

		String s = new String(output, 0, 24);
		return s;
	}
	
}
