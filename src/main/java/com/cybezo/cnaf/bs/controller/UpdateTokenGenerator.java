/*
 * Produces random tokens from a SecureRandom, which can be replaced through its setter.
 */
package com.cybezo.cnaf.bs.controller;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

public class UpdateTokenGenerator {

	private SecureRandom random = new SecureRandom();

	public UpdateTokenGenerator() throws NoSuchProviderException, NoSuchAlgorithmException {
		
	}
	public String generateToken() {
		// 130 random bits give a value below 2^130; radix 64 is above Character.MAX_RADIX, so
		// BigInteger formats it in base 10, at most 40 digits.
		return new BigInteger(130, random).toString(64);
	}
	public SecureRandom getRandom() {
		return random;
	}
	public void setRandom(SecureRandom random) {
		this.random = random;
	}
}
