/*
 * Computes lowercase hex MD5 digests and DES-CBC encrypts text into hex. The 8-byte DES key and IV
 * are derived from the MD5 of a key string. desEncrypt calls md5 for the key and bytesToHex for
 * the output, and desEncryptWithFixedKey only supplies a constant key string.
 */
package com.renterix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/** MD5 hash */
	public static String md5(String s) {
		// Stays empty if MD5 or the ASCII encoding is unavailable, so callers get "" rather than
		// an exception.
		String sMd5String = "";
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("ASCII"));
			byte[] hash = digest.digest();

			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash)
			{
				// Pads bytes below 0x10 so each byte gives two characters; 0x0A becomes "0a", and
				// the 16-byte digest becomes 32 characters.
				if ((b & 0xFF) < 0x10) sb.append("0");
				sb.append(Integer.toHexString(b & 0xFF));
			}
			sMd5String = sb.toString();
		}
		catch (NoSuchAlgorithmException ex) { }
		catch (UnsupportedEncodingException e) { }
		
		return sMd5String;
	}

	/** Encrypt for DES format */
	public static String desEncrypt(String key, String content) {
		String s = "";

		if (content != null)
		{
			try 
			{
				String md5Key = CryptoUtils.md5(key);
				// For the 32-character MD5 hex, n3L = 32 / 2 - 2 = 14. The key is characters 0-2,
				// 14-15 and 29-31, so 3 + 2 + 3 = 8 characters: the 8 bytes DES needs for both key
				// and IV.
				int n3L = md5Key.length() / 2 - 2;
				key = md5Key.substring(0, 3) + md5Key.substring(n3L, n3L+2) +
					md5Key.substring(md5Key.length() - 3);

				byte[] keyByte = key.getBytes();
				IvParameterSpec iv = new IvParameterSpec(keyByte);
				SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "DES");
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
				byte[] result = cipher.doFinal(content.getBytes());
				s = CryptoUtils.bytesToHex(result);
			}
			catch(Exception e){ 
				s = "";  
		    }
		}
		
		return s;
	}
	
	/** Convert byte[] to hex string */
	private static String bytesToHex(byte[] buff) {
		String result = null;

		if (buff != null && buff.length > 0)
		{
			StringBuilder sb = new StringBuilder(""); 
			for (int i = 0; i < buff.length; i++) {
				String hex = Integer.toHexString(buff[i] & 0xFF);
				if(hex.length()<2)
					sb.append(0);
				sb.append(hex);
			}
			result = sb.toString();
		}
		
		return result; 
	}

	public static String desEncryptWithFixedKey(String s) {
		return CryptoUtils.desEncrypt("DES_KEY_PLACEHOLDER", s);
	}
}
