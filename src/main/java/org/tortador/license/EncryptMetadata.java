/*
 * Holds the settings for a symmetric cipher (algorithm, mode, padding, key size and key) and
 * builds initialised javax.crypto Cipher objects from them. The raw key bytes and their BASE64
 * text are kept side by side: setKey derives the text from the bytes and setEncodedKey derives the
 * bytes from the text, so either setter updates both fields. getCipher joins the three names into
 * one "algorithm/mode/padding" transformation and wraps the raw key for that algorithm.
 */
package org.tortador.license;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.tortador.TortadorException;
import org.tortador.io.BASE64;

public final class EncryptMetadata {

	private String algorithm;

	private String mode;

	private String padding;

	private int keySize;

	private byte[] key;

	/**
	 * BASE64 text of key; only setKey and setEncodedKey write it, always together with key.
	 */
	private String strKey;

	public EncryptMetadata() {

	}

	public EncryptMetadata(String algorithm, String mode, String padding, int keySize, byte[] key) {
		setAlgorithm(algorithm);
		setMode(mode);
		setPadding(padding);
		setKeySize(keySize);
		setKey(key);
	}

	public EncryptMetadata(String algorithm, String mode, String padding, int keySize, String encodedKey) {
		setAlgorithm(algorithm);
		setMode(mode);
		setPadding(padding);
		setKeySize(keySize);
		setEncodedKey(encodedKey);
	}

	/**
	 * True only when the algorithm is non-blank and key bytes are present; mode, padding and key
	 * size are not consulted.
	 */
	public boolean isLicensed() {
		return getAlgorithm() != null && !"".equals(getAlgorithm().trim())
				&& getKey() != null;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public byte[] getKey() {
		return key;
	}

	public String getEncodedKey() {
		return strKey;
	}

	public void setKey(byte[] key) {
		this.key = key;
		strKey = new BASE64().encode(key);
	}

	public void setEncodedKey(String encodedKey) {
		// The text is stored before decoding, so if decoding throws, strKey already holds the new
		// text while key still holds its earlier bytes.
		this.strKey = encodedKey;
		BASE64 base64 = new BASE64();
		try {
			key = base64.decode(encodedKey);
		} catch (IOException e) {
			throw new TortadorException(e);
		}
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public Cipher getEncryptCipher() {
		return getCipher(Cipher.ENCRYPT_MODE);
	}

	public Cipher getDecryptCipher() {
		return getCipher(Cipher.DECRYPT_MODE);
	}

	private Cipher getCipher(int opmode) {
		try {
			// For example "AES", "CBC" and "PKCS5Padding" give the transformation
			// "AES/CBC/PKCS5Padding"; keySize plays no part in building the cipher.
			Cipher cipher = Cipher.getInstance(getAlgorithm() + "/" + getMode()
					+ "/" + getPadding());
			SecretKeySpec key = new SecretKeySpec(getKey(), getAlgorithm());
			cipher.init(opmode, key);
			return cipher;
		} catch (NoSuchAlgorithmException e) {
			throw new TortadorException(e);
		} catch (NoSuchPaddingException e) {
			throw new TortadorException(e);
		} catch (InvalidKeyException e) {
			throw new TortadorException(e);
		}
	}

}
