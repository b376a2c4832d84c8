package com.ralnoro.services.information.metadata.lookup.security.crypto;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Triple DES (CBC) encryption with Base64 encoded output.
 */
public class Symmetric
{
	/*
 	 * The triple DES algorithm requires a 24 byte key.
 	 * 
 	 * ENTER your build SPECIFIC key
 	 * bytes below to begin using this class.
	 */
	  
	byte[] tdesKeyData = {
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
	};
	
	//IvParam spac for use with CBC Mode.
    byte[] myIV = { 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39 };


	/**
	 * Returns Base64 of the DESede/CBC/PKCS5 cipher text. If encryption fails, it returns Base64
	 * of the plain text instead, which decrypt hands back as that plain text.
	 */
	public byte[] encrypt( byte[] plainText )
	{
		// The raw plain text is returned only if the fallback encoding fails too.
		byte[] result = plainText;		//initial case.		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		try
		{  
			// Get a cipher object.
		  	Cipher c3des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		  
		  	// Decrypt must build the same key bytes and IV, or its doFinal fails and its fallback
		  	// path runs.
		  	SecretKeySpec myKey = new SecretKeySpec(tdesKeyData, "DESede");
			IvParameterSpec ivspec = new IvParameterSpec(myIV);

			/* 
			 * Set the cipher to encrypt.
			 * 
			 * Cipher Block Chaining (CBC) Mode needs an initialization
			 * vector (IV). In CBC mode, each block of plain text is XORed
			 * with the previously encrypted block of cipher text before
			 * being encrypted. 
			 */
		  
			c3des.init(Cipher.ENCRYPT_MODE, myKey, ivspec);
			byte[] cipherText = c3des.doFinal( plainText );

	        output.write( cipherText );
	        output.close();
	        
	        result = Base64.encodeBase64( output.toByteArray() );
		}
		catch (Exception e)
		{
			try
			{  
		        output.write( plainText );
		        output.close();
	        
		        result = Base64.encodeBase64( output.toByteArray() );
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			} 
		}

		return result;		
	}

	/**
	 * Accepts Base64 or raw cipher text. On any failure it returns the Base64-decoded input when
	 * that input looks like Base64, otherwise the input itself.
	 */
	public byte[] decrypt( byte[] cipherText )
	{
		byte[] result = cipherText;		//initial case.		

		try
		{  
			//Get a cipher object.
		  	Cipher c3des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		  
		  	SecretKeySpec myKey = new SecretKeySpec(tdesKeyData, "DESede");
			IvParameterSpec ivspec = new IvParameterSpec(myIV);
			c3des.init(Cipher.DECRYPT_MODE, myKey, ivspec);

			//if is Base64 encoded, convert... else catch exception thrown.
			if ( Base64.isArrayByteBase64( cipherText ))
				
				result = c3des.doFinal( Base64.decodeBase64( cipherText ) );
			else
				result = c3des.doFinal( cipherText );
		}
		catch (Exception e)
		{
			if ( Base64.isArrayByteBase64( cipherText ))
				result = Base64.decodeBase64( cipherText );		
		}

		return result;				
	}
}
