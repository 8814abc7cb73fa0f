/*
 * Drives the password decryptor from end to end. It writes throwaway key files holding generated
 * RSA and SM2 keys, encodes a password as the soft keyboard would, wraps it with a random code and
 * encrypts it, then expects status 1 with the original password. The tests cover constructor
 * limits, which key and which ciphertext field each mode uses, code checks against a given code or
 * the shared pool, expiry and cleanup, multi-part SM2 data, logging setup and version output.
 * Tests that change the timeout on the RandomManager singleton put it back afterwards, because
 * every test shares that instance.
 */
package com.icbc.ms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cfca.sadk.assist.icbc.crypto.sm2.SM2Encrypt;
import cfca.sadk.assist.icbc.crypto.sm2.SM2Key;
import cfca.sadk.assist.icbc.crypto.sm2.SM2TestKeys;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.icbc.ms.rsa.KeyFiles;
import com.icbc.ms.rsa.SoftKeyboard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonDecryptUtilTest {
	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The key files embed these codes and clientText encodes with the same array, so both ends map
	 * each character to the same code.
	 */
	private static final String[] CODES = SoftKeyboard.keyCodes();
	// rule codes 1-5 at positions 1-5; the euro sign stands where no rule is
	private static final String RULE = "111122297133141441115512";
	/**
	 * Seven characters, so the ruled positions 1-5 fall on Q, a, space, Z and the backslash, and x
	 * at position 6 also stays as typed.
	 */
	private static final String PASSWORD = "Qa Z\\x\u20ac";
	private static final String OK = "1:" + PASSWORD;

	private static KeyPair rsaNew, rsaOld, rsa2048;
	private static String[] sm2;
	private static String newPath, oldPath, path2048;

	/**
	 * Runs once for the class, so the three RSA keys are generated only once: new.ini pairs rsaNew
	 * with the SM2 key, old.ini holds rsaOld alone, and 2048.ini holds rsaNew followed by the
	 * 2048-bit key.
	 */
	@BeforeClass
	public static void writeKeyFiles() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		rsaNew = generator.generateKeyPair();
		rsaOld = generator.generateKeyPair();
		generator.initialize(2048);
		rsa2048 = generator.generateKeyPair();
		sm2 = SM2TestKeys.newKeyDXY();
		newPath = keyFile("new.ini", KeyFiles.write(CODES, new RSAPrivateKey[] { priv(rsaNew) }, sm2));
		oldPath = keyFile("old.ini", KeyFiles.write(CODES, new RSAPrivateKey[] { priv(rsaOld) }, null));
		path2048 = keyFile("2048.ini", KeyFiles.write(CODES, new RSAPrivateKey[] { priv(rsaNew), priv(rsa2048) }, null));
	}

	private static RSAPrivateKey priv(KeyPair key) {
		return (RSAPrivateKey) key.getPrivate();
	}

	/**
	 * The files live in the class-level TemporaryFolder, which JUnit deletes after the class's
	 * tests finish.
	 */
	private static String keyFile(String name, byte[] content) throws Exception {
		File file = dir.newFile(name);
		Files.write(file.toPath(), content);
		return file.getPath();
	}

	// what the soft keyboard encrypts: "<anything>ICBCRandomID<random code>ICBCRandomID<encoded password>"
	private static String clientText(String code, String changeRule) {
		return "0ICBCRandomID" + code + "ICBCRandomID" + SoftKeyboard.encode(PASSWORD, RULE, changeRule, CODES);
	}

	private static String rsa(KeyPair key, String code, String changeRule) throws Exception {
		return rsa(key, clientText(code, changeRule));
	}

	private static String rsa(KeyPair key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key.getPublic());
		return Hex.toHexString(cipher.doFinal(text.getBytes("UTF-8"))).toUpperCase();
	}

	private static String decrypt(CommonDecryptUtil util, String data, String changeRule, String code) throws Exception {
		StringBuilder sb = new StringBuilder();
		// A null code selects the 4-argument overload and any other value the 5-argument one;
		// joining them as "status:text" lets one assertEquals check both, for example "0:" for a
		// failure that wrote nothing.
		int result = code == null ? util.symmetricDecrypt(data, RULE, changeRule, sb) : util.symmetricDecrypt(data, RULE, changeRule, sb, code);
		return result + ":" + sb;
	}

	@Test
	public void constructorsRefuseShortTimeoutsAndSmallPools() throws Exception {
		// A timeout of 10000 fails in all three constructors while 10001 passes below, so the
		// bound is strictly above 10000; the pool size, the third argument of the 5-argument form,
		// must be at least 100000.
		assertEquals("超时时间过低!", assertThrows(Exception.class, () -> new CommonDecryptUtil(0, 10000, newPath, oldPath)).getMessage());
		assertEquals("超时时间过低!", assertThrows(Exception.class, () -> new CommonDecryptUtil(10000, newPath, oldPath)).getMessage());
		assertEquals("超时时间过低!", assertThrows(Exception.class, () -> new CommonDecryptUtil(0, 10000, 100000, newPath, oldPath)).getMessage());
		assertEquals("随机数存储空间过小，最小10万条!", assertThrows(Exception.class, () -> new CommonDecryptUtil(0, 10001, 99999, newPath, oldPath)).getMessage());
		new CommonDecryptUtil(0, 10001, 100000, newPath, oldPath);
	}

	@Test
	public void rsa1024ReadsThePathForAlg0AndTheOldPathOtherwiseWithoutARandomCheck() throws Exception {
		// Here the constructor's first argument and the digit after '#' are both 0, and the key
		// from the first file opens the field before '||'; in the next three cases, with either
		// one set to another value or with no '#' at all, the key from the second file opens the
		// data.
		assertEquals(OK, decrypt(new CommonDecryptUtil(0, 20000, newPath, oldPath), rsa(rsaNew, "unknown", "1292#0") + "||x", "1292#0", null));
		assertEquals(OK, decrypt(new CommonDecryptUtil(1, 20000, newPath, oldPath), rsa(rsaOld, "unknown", "1292#0") + "||x", "1292#0", null));
		assertEquals(OK, decrypt(new CommonDecryptUtil(0, 20000, newPath, oldPath), rsa(rsaOld, "unknown", "2268#1") + "||x", "2268#1", null));
		assertEquals(OK, decrypt(new CommonDecryptUtil(0, 20000, newPath, oldPath), rsa(rsaOld, "unknown", "2245"), "2245", null));
		// text that doesn't open, and a password cut short, fail
		assertEquals("0:", decrypt(new CommonDecryptUtil(0, 20000, newPath, oldPath), "00||x", "1292#0", null));
		assertEquals("0:", decrypt(new CommonDecryptUtil(0, 20000, newPath, oldPath), rsa(rsaNew, "0ICBCRandomIDgivenICBCRandomID1"), "1292#0", "given"));
	}

	@Test
	public void randomCodeMatchesTheGivenOneOrPassesThePoolOnceBeforeItExpires() throws Exception {
		CommonDecryptUtil util = new CommonDecryptUtil(0, 20000, newPath, oldPath);
		String data = rsa(rsaNew, "given", "1292#0");
		// A non-empty code argument must equal the code carried in the data: "given" passes and
		// "other" fails.
		assertEquals(OK, decrypt(util, data, "1292#0", "given"));
		assertEquals("0:", decrypt(util, data, "1292#0", "other"));

		String code = util.getRandomCode();
		assertTrue(code.matches("[0-9a-f]{20}"));
		data = rsa(rsaNew, code, "1292#0");
		// With an empty code argument the check goes to the pool: an issued code passes once, the
		// same data fails the second time, and a well-formed code that was never issued fails.
		assertEquals(OK, decrypt(util, data, "1292#0", ""));
		assertEquals("0:", decrypt(util, data, "1292#0", ""));
		assertEquals("0:", decrypt(util, rsa(rsaNew, "0123456789abcdef0123", "1292#0"), "1292#0", ""));

		data = rsa(rsaNew, util.getRandomCode(), "1292#0");
		// A negative timeout makes every issued code count as expired; finally restores 20000
		// because the singleton is shared with the other tests.
		RandomManager.getInstance().setRandomTimeout(-1);
		try {
			assertEquals("0:", decrypt(util, data, "1292#0", ""));
		} finally {
			RandomManager.getInstance().setRandomTimeout(20000);
		}
	}

	@Test
	public void cleanUpTaskDropsOnlyExpiredCodes() throws Exception {
		CommonDecryptUtil util = new CommonDecryptUtil(0, 20000, newPath, oldPath);
		RandomManager manager = RandomManager.getInstance();
		String expired = util.getRandomCode();
		// Sleeping 400 ms and then setting the timeout to 200 ms makes the first code expired,
		// while the second, issued just now, stays live.
		Thread.sleep(400);
		String fresh = util.getRandomCode();
		manager.setRandomTimeout(200);
		// run is called directly, so the cleanup finishes before the checks instead of waiting for
		// a schedule.
		new CleanUpTask(manager).run();
		manager.setRandomTimeout(20000);
		assertFalse(manager.verifyRandomCode(expired));
		assertTrue(manager.verifyRandomCode(fresh));
	}

	@Test
	public void rsa2048ReadsTheSecondField() throws Exception {
		// An empty second path is accepted in this mode; the data opens under the key stored after
		// the 1024-bit one in 2048.ini, taken from the field after '||'.
		CommonDecryptUtil util = new CommonDecryptUtil(2, 20000, path2048, "");
		assertEquals(OK, decrypt(util, "x||" + rsa(rsa2048, "unknown", "2268#2"), "2268#2", null));
	}

	@Test
	public void sm2JoinsThePartsOfTheSecondFieldAndRestoresCurrencySigns() throws Exception {
		CommonDecryptUtil util = new CommonDecryptUtil(3, 20000, newPath, oldPath);
		// a call with a changeRule without '#' goes to RSA1024 and leaves the next calls on SM2
		assertEquals(OK, decrypt(util, rsa(rsaOld, "unknown", "2245"), "2245", null));
		String code = util.getRandomCode();
		// Before SM2 encryption the euro sign is swapped for a seven-character token, and the OK
		// result shows that the decryptor turns it back.
		byte[] text = clientText(code, "2234#3").replace("\u20ac", "ICBCCN!").getBytes("UTF-8");
		// Byte 20 falls inside the random code, which starts after a 13-byte prefix, so the two
		// SM2 parts parse only once both are decrypted and rejoined; '&&' separates the parts
		// within the field after '||'.
		String data = "x||" + sm2Part(Arrays.copyOfRange(text, 0, 20)) + "&&" + sm2Part(Arrays.copyOfRange(text, 20, text.length));
		assertEquals(OK, decrypt(util, data, "2234#3", code));
		// without a code to compare, the 4-argument call checks none: a second call still passes
		assertEquals(OK, decrypt(util, data, "2234#3", null));
		assertEquals(OK, decrypt(util, data, "2234#3", null));
	}

	private static String sm2Part(byte[] plain) throws Exception {
		return SM2Encrypt.encryptBySM2PublicKey(Hex.toHexString(plain), SM2Key.getPublicKey(sm2[1], sm2[2]));
	}

	@Test
	public void iniLogPathSendsThePoolsMessagesToTheCallersLog() throws Exception {
		File log = dir.newFile("ms.log");
		File properties = dir.newFile("log4j.properties");
		// Forward slashes are used because a properties file treats the backslash as an escape,
		// which would spoil a Windows path.
		Files.write(properties.toPath(), Arrays.asList("log4j.rootLogger=ERROR, F", "log4j.appender.F=org.apache.log4j.FileAppender",
				"log4j.appender.F.File=" + log.getPath().replace('\\', '/'), "log4j.appender.F.encoding=UTF-8",
				"log4j.appender.F.layout=org.apache.log4j.SimpleLayout"));
		new CommonDecryptUtil(0, 20000, newPath, oldPath).iniLogPath(properties.getPath());
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("随机数初始化成功"));
	}

	@Test
	public void versionAndUtilMain() throws Exception {
		assertEquals("3.0.7", new CommonDecryptUtil(0, 20000, newPath, oldPath).getVersion());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			util.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// split with limit -1 keeps trailing empty strings, so two separators always give three
		// parts, even when one ends the output.
		assertEquals(2, printed.toString().split("----------", -1).length - 1);
	}
}
