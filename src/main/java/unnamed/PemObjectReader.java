package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import android.util.Base64;

/**
 * Reads PEM blocks: a CERTIFICATE gives an X509Certificate; a PRIVATE KEY (PKCS#8), an RSA PRIVATE
 * KEY (PKCS#1) or an ENCRYPTED PRIVATE KEY (PKCS#8, with the password provider's password) gives
 * a KeyPair. Null at the end of the text.
 */
final class PemObjectReader extends BufferedReader {
	private static final byte[] RSA_ALGORITHM = { 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
			(byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00 };
	private PasswordProvider passwordProvider;

	PemObjectReader(Reader reader) {
		super(reader);
	}

	PemObjectReader(Reader reader, PasswordProvider passwordProvider) {
		super(reader);
		this.passwordProvider = passwordProvider;
	}

	Object readObject() throws IOException {
		String line;
		do {
			line = readLine();
			if (line == null) {
				return null;
			}
		} while (!line.startsWith("-----BEGIN "));
		String type = line.substring(11, line.lastIndexOf("-----"));
		StringBuilder base64 = new StringBuilder();
		while ((line = readLine()) != null && !line.startsWith("-----END ")) {
			if (line.contains(":")) {
				throw new IOException("PEM headers (legacy encrypted keys) are not supported");
			}
			base64.append(line.trim());
		}
		byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
		try {
			if (type.equals("CERTIFICATE") || type.equals("X509 CERTIFICATE")) {
				return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
			} else if (type.equals("PRIVATE KEY")) {
				return keyPair(new PKCS8EncodedKeySpec(der));
			} else if (type.equals("RSA PRIVATE KEY")) {
				// PKCS#1 wrapped as PKCS#8: SEQUENCE { 0, rsaEncryption, OCTET STRING { key } }
				byte[] version = { 0x02, 0x01, 0x00 };
				return keyPair(new PKCS8EncodedKeySpec(der(0x30, concat(version, RSA_ALGORITHM, der(0x04, der)))));
			} else if (type.equals("ENCRYPTED PRIVATE KEY")) {
				if (passwordProvider == null) {
					throw new IOException("No password for the encrypted key");
				}
				EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
				AlgorithmParameters parameters = info.getAlgParameters();
				String algorithm = info.getAlgName();
				if (algorithm.equals("PBES2") || algorithm.equals("1.2.840.113549.1.5.13")) {
					algorithm = parameters.toString();
				}
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm).generateSecret(
						new PBEKeySpec(passwordProvider.getPassword())), parameters);
				return keyPair(info.getKeySpec(cipher));
			}
		} catch (GeneralSecurityException e) {
			throw new IOException("Can't read " + type + ": " + e.getMessage(), e);
		}
		throw new IOException("Unsupported PEM object: " + type);
	}

	private static KeyPair keyPair(PKCS8EncodedKeySpec spec) throws GeneralSecurityException {
		PrivateKey privateKey;
		try {
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (GeneralSecurityException e) {
			privateKey = KeyFactory.getInstance("EC").generatePrivate(spec);
		}
		PublicKey publicKey = null;
		if (privateKey instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey;
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
		}
		return new KeyPair(publicKey, privateKey);
	}

	private static byte[] der(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.length;
		if (length < 128) {
			out.write(length);
		} else {
			int bytes = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--) {
				out.write(length >> (8 * i));
			}
		}
		out.write(content, 0, length);
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
