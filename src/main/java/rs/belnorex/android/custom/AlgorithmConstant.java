/*
 * Each constant carries a cipher algorithm name, which toString returns in place of the constant's
 * own name.
 */
package rs.belnorex.android.custom;

public enum AlgorithmConstant {
	RSAENCRYPTION("RSA/ECB/PKCS1Padding"),
	AESENCRYTPION("PBEWITHMD5AND256BITAES-CBC-OPENSSL");

	private String algorithm;

	AlgorithmConstant(String algorithm) {
		this.algorithm = algorithm;
	}

	public String toString(){
	  return algorithm;
	}
}
