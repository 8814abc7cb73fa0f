/*
 * Writes a generated key file into the res directory under the test classes, then checks that
 * readIni and readSm2 recover the modulus, the private exponent, the key codes and the SM2 values.
 * It reads the file first through the normal class loader and then through a loader whose resource
 * streams return at most 100 bytes a read and report 0 available.
 */
package com.icbc.ms.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cfca.sadk.assist.icbc.crypto.sm2.SM2TestKeys;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

import org.junit.Test;

public class KeyFileReadersTest {

	@Test
	public void keyFileIsReadFromTheClasspath() throws Exception {
		String[] codes = SoftKeyboard.keyCodes();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPrivateKey rsa = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
		String[] sm2 = SM2TestKeys.newKeyDXY();
		// The code-source location is the test classes directory, so a file written to res there
		// becomes reachable through initRead on this class.
		File res = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()), "res");
		res.mkdirs();
		Files.write(new File(res, "dataSinfo.ini").toPath(), KeyFiles.write(codes, new RSAPrivateKey[] { rsa }, sm2));

		readIni ri = new readIni(0);
		assertTrue(ri.initRead(getClass(), "dataSinfo.ini") && ri.readIniInfo());
		assertEquals(rsa.getModulus().toString(), ri.getModuleStr());
		assertEquals(rsa.getPrivateExponent().toString(), ri.getPriStr());
		assertEquals(Arrays.asList(codes), ri.getKeyCodes());
		assertFalse(ri.initRead(getClass(), "missing.ini"));

		readSm2 rs = new readSm2();
		// readSm2 also finds the file with no name given; its getters give X, Y and D, while
		// SM2TestKeys orders the key as D, X, Y.
		assertTrue(rs.initRead(getClass()) && rs.readIniInfo());
		assertEquals(Arrays.asList(sm2[1], sm2[2], sm2[0]), Arrays.asList(rs.getSm2XValue(), rs.getSm2YValue(), rs.getSm2DValue()));
		rs = new readSm2();
		assertTrue(rs.initRead(getClass(), "dataSinfo.ini") && rs.readIniInfo());
		assertEquals(sm2[0], rs.getSm2DValue());

		// from an archive, available() and a single read may give less than the whole file
		Class<?> archived = classWithChunkedResources(Files.readAllBytes(new File(res, "dataSinfo.ini").toPath()));
		ri = new readIni(0);
		assertTrue(ri.initRead(archived, "dataSinfo.ini") && ri.readIniInfo());
		assertEquals(rsa.getPrivateExponent().toString(), ri.getPriStr());
		rs = new readSm2();
		assertTrue(rs.initRead(archived) && rs.readIniInfo());
		assertEquals(sm2[0], rs.getSm2DValue());
		rs = new readSm2();
		assertTrue(rs.initRead(archived, "dataSinfo.ini") && rs.readIniInfo());
		assertEquals(sm2[0], rs.getSm2DValue());
	}

	// a copy of SoftKeyboard whose loader hands out every resource 100 bytes a read, with available() 0
	private static Class<?> classWithChunkedResources(final byte[] file) throws Exception {
		// Reads the compiled bytes of SoftKeyboard and defines them again in a new loader, so
		// resource lookups on the returned class go through the overridden getResourceAsStream;
		// the default parent loader still supplies every other class.
		final byte[] code = Files.readAllBytes(new File(SoftKeyboard.class.getResource("SoftKeyboard.class").toURI()).toPath());
		return new ClassLoader() {
			Class<?> define() {
				return defineClass(SoftKeyboard.class.getName(), code, 0, code.length);
			}

			@Override
			public InputStream getResourceAsStream(String name) {
				// Every name gets the same key-file bytes, whichever resource a reader asks for.
				return new FilterInputStream(new ByteArrayInputStream(file)) {
					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						// Caps each bulk read at 100 bytes, so a reader that expects one read to
						// fill its buffer gets a short count.
						return super.read(b, off, Math.min(len, 100));
					}

					@Override
					public int available() {
						// Reporting 0 available means a buffer sized from available() would be
						// empty.
						return 0;
					}
				};
			}
		}.define();
	}
}
