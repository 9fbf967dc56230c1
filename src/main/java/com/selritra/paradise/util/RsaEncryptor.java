/*
 * Encrypts bytes with an RSA public key in 50-byte chunks. buildEncryptedUrl uses a fixed embedded
 * key and prefix to build a URL ending in the uppercase hex of an encrypted path. The key can be
 * passed as a Key or as Base64 X.509 text.
 */
package com.selritra.paradise.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.lang3.ArrayUtils;

public class RsaEncryptor {
  public static final String TAG = RsaEncryptor.class.getSimpleName();

  public static byte[] rsaEncrypt(byte[] source, Key publicKey) throws Exception {

    // Each chunk is encrypted separately with PKCS#1 padding and the results are joined, one
    // modulus-sized block per chunk: 120 bytes split as 50, 50, 20 gives three blocks. The chunk
    // size must not exceed the modulus length minus 11 bytes.
    int maxEncryptBlock = 50;

    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

    int i=0;
    byte [] data=new byte[0];
    while(i<source.length){
      // subarray clamps the end index, so the last chunk may be shorter; an empty source returns
      // an empty array.
      byte [] item = ArrayUtils.subarray(source, i, i+maxEncryptBlock);
      byte [] enc = cipher.doFinal(item);
      data = ArrayUtils.addAll(data,enc);
      i+=maxEncryptBlock;
    }

    return data;
  }

  public static byte[] rsaEncryptWithKeyString(byte[] source, String keyString) throws Exception{
    // keyString is the Base64 form of a DER SubjectPublicKeyInfo.
    byte[] key = Base64Util.decode(keyString);

    // X.509 is a standard for public key encoding

    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);

    // RSA is the name of the cipher used for publickey cryptography

    KeyFactory rsaKeyFac = KeyFactory.getInstance("RSA");

    PublicKey rsaPublicKey = rsaKeyFac.generatePublic(keySpec);

    return rsaEncrypt(source, rsaPublicKey);
  }

  public static String buildEncryptedUrl(String ppath){
    String url = "";
    String preffix = "http://app.example/";
    String key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAO67o3W7LCSTiynp8ag3glnsfYSD1TpJFukCfZn6J17mp/FXd2sHEkiy2Nn/jDURdclIxdH/ELVRt35a3R6anNkCAwEAAQ==";
    try {
      // Path bytes use the platform charset; on any exception the error is logged and "" is
      // returned.
      url = preffix+  HexUtil.toHex(RsaEncryptor.rsaEncryptWithKeyString(ppath.getBytes(), key));

    } catch (Exception e) {
      LogUtil.error(TAG,e.getMessage());
    }
    return url;
  }
}
