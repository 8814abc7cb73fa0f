package com.icbc.ms.rsa;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;

/**
 * Writes the key-file layout that readIni and readSm2 read, for key codes and keys that a test
 * makes: bytes 4-5 start a chain of tables of 2-byte values, each table's last value being where
 * the next starts; the tables give the positions and lengths of the pieces.
 */
public class KeyFiles {
	// offsets between the values of each table, and whose position (2 * piece) or length
	// (2 * piece + 1) each value is, in the order the readers assign them
	private static final int[][] GAPS = { { 8, 8 }, { 12, 8 }, { 8, 8 }, { 8, 8, 8, 8 }, { 8, 8, 8, 8 }, { 12, 12, 12, 12 }, { 4, 4, 4, 4 } };
	private static final int[][] SLOTS = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7, 9, 8 }, { 12, 13, 10, 11 }, { 15, 16, 14, 17 }, { 20, 18, 21, 19 } };
	// the pieces, after a key's first, that hold the modulus and the private exponent, in order
	private static final int[] MODULUS = { 0, 3, 5, 7 };
	private static final int[] EXPONENT = { 1, 2, 4, 6 };

	/**
	 * Little-endian throughout. 16 KiB easily holds the codes, both RSA keys at four bytes per
	 * byte, the tables and the 96 SM2 words.
	 */
	private final ByteBuffer file = ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);
	/**
	 * Two slots per piece for 19 pieces: three for the codes and eight per RSA key. A second key's
	 * tables read its slots 16 higher.
	 */
	private final int[] slots = new int[38];
	/**
	 * Bytes 0-7 are the header; bytes 4-5 later get where the first table starts.
	 */
	private int end = 8;

	/**
	 * @param codes  98 key codes of 3 ASCII characters
	 * @param rsa    the 1024-bit key, then either a 2048-bit key or none
	 * @param sm2DXY the SM2 key as hex D, X, Y, or null; it can't stand beside a 2048-bit key
	 */
	public static byte[] write(String[] codes, RSAPrivateKey[] rsa, String[] sm2DXY) {
		KeyFiles f = new KeyFiles();
		byte[] allCodes = String.join("", codes).getBytes(StandardCharsets.US_ASCII);
		for (int k = 0; k < 3; k++) {
			// Pieces of 99 bytes, i.e. 33 codes each; 98 codes give pieces of 99, 99 and 96 bytes.
			byte[] piece = Arrays.copyOfRange(allCodes, k * 99, Math.min(allCodes.length, k * 99 + 99));
			f.piece(k, piece.length);
			f.file.put(piece);
		}
		for (int i = 0; i < rsa.length; i++) {
			// 128 bytes for the 1024-bit key and 256 for the 2048-bit one; shorter numbers are
			// left-padded with zeros.
			int size = 128 << i;
			byte[] modulus = BigIntegers.asUnsignedByteArray(size, rsa[i].getModulus());
			byte[] exponent = BigIntegers.asUnsignedByteArray(size, rsa[i].getPrivateExponent());
			for (int j = 0; j < 4; j++) {
				// Each number is cut into four equal quarters; the flag marks the quarters stored
				// byte-reversed.
				f.rsaPiece(3 + 8 * i + MODULUS[j], Arrays.copyOfRange(modulus, j * size / 4, (j + 1) * size / 4), j == 0 || j == 3);
				f.rsaPiece(3 + 8 * i + EXPONENT[j], Arrays.copyOfRange(exponent, j * size / 4, (j + 1) * size / 4), j < 2);
			}
		}
		f.file.putShort(4, (short) f.end);
		// One key needs seven tables. A second key adds four more, copies of tables 3-6 that point
		// at its own slots.
		for (int t = 0; t < 7 + 4 * (rsa.length - 1); t++) {
			int[] gaps = GAPS[t < 7 ? t : t - 4];
			int[] values = SLOTS[t < 7 ? t : t - 4];
			int at = f.end;
			// A table takes its gaps plus 4 bytes for the trailing pointer, e.g. {8, 8}: values at
			// +0 and +8, pointer at +16, 20 bytes.
			f.end += Arrays.stream(gaps).sum() + 4;
			for (int j = 0; j < gaps.length; j++) {
				f.file.putShort(at, (short) f.slots[values[j] + (t < 7 ? 0 : 16)]);
				at += gaps[j];
			}
			f.file.putShort(at, (short) f.end);
		}
		if (sm2DXY != null) {
			for (String value : new String[] { sm2DXY[1], sm2DXY[2], sm2DXY[0] }) {
				for (byte b : Hex.decode(value)) {
					// The SM2 bytes follow the last table as 4-byte words, X then Y then D, 96
					// words in all.
					f.file.putInt(f.end, b & 0xff);
					f.end += 4;
				}
			}
		}
		return Arrays.copyOf(f.file.array(), f.end);
	}

	private void piece(int k, int length) {
		slots[2 * k] = end;
		slots[2 * k + 1] = length;
		file.position(end);
		end += length;
	}

	// an RSA byte v in a piece at p of length l is the word v * (p + l)
	private void rsaPiece(int k, byte[] values, boolean reversed) {
		int p = end;
		int l = 4 * values.length;
		piece(k, l);
		for (int i = 0; i < values.length; i++) {
			// e.g. byte 0x12 in a 128-byte piece at offset 400 becomes 18 * 528 = 9504.
			file.putInt(p + 4 * i, (values[reversed ? values.length - 1 - i : i] & 0xff) * (p + l));
		}
	}
}
