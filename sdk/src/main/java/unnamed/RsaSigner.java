/*
 * Signs text with an RSA private key using SHA1withRSA and returns the signature as Base64 from
 * Base642, or null on failure.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/***
 * rsa 签名
 *
 */
public final class RsaSigner {
	
	public static String sign(String content, String keypoint) {
        try {  
        	
        	// keypoint must be Base64 of a PKCS#8 key; if decode returns null the spec constructor
        	// throws and the method returns null.
        	byte[] keybyte = Base642.decode(keypoint);
        	
        	PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keybyte);
            KeyFactory keyf = KeyFactory.getInstance("RSA");  
            PrivateKey priKey = keyf.generatePrivate(keySpec);  
  
            Signature signature = Signature.getInstance("SHA1WithRSA");  
  
            signature.initSign(priKey);  
            // content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
            signature.update(content.getBytes("UTF-8"));  
  
            byte[] signed = signature.sign();  
  
            return Base642.encode(signed); 
        } catch (Exception e) {  
            // Any failure, such as a bad key or null content, is printed and yields null.
            e.printStackTrace();  
        }  
          
        return null;  
	}

}
