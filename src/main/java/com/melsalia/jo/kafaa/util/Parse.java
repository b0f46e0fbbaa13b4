/*
 * Builds random strings of a requested length, each character drawn uniformly from 36 digits and
 * uppercase letters through one shared Random.
 */
package com.melsalia.jo.kafaa.util;

import java.util.Random;

public class Parse {
	
	
	static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static Random rnd = new Random();

	String randomString( int len ){
	   StringBuilder sb = new StringBuilder( len );
	   for( int i = 0; i < len; i++ ) 
	      sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
	   return sb.toString();
	}

}
