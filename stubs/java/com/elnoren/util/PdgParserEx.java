package com.elnoren.util;

/**
 * STAND-IN for the book engine's native PDG/PDZX parser, which is not part of this build. It holds
 * no certificates, so the certificate lookup always finds none and the copy protection stays in
 * force: no book gets decrypted.
 */
public class PdgParserEx {

	/** The certificate (XML) of the book for this device, or null when there is none. */
	public String getCert(String bookPath, String certType, String uniqueId) {
		return null;
	}

	/** Decrypts the book into outputPath with the key of its certificate; only the native engine can. */
	public int getOutputFile(String bookPath, String outputPath, String bookKey) {
		throw new UnsupportedOperationException("the native book engine is not part of this build");
	}
}
