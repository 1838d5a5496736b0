/*
 * Maps the first six digits of a card number to the issuing bank by a linear search of a fixed
 * table.
 */
package com.norreno.wintreasure.util;

// 根据卡号前6位(BIN)判断发卡银行
public class BankInfo {

	/**
	 * Well-known BIN prefixes of the banks that DataUtil.bankimgnames lists (and 华夏银行).
	 */
	private static final String[][] BANK_BINS = {
			{"中国工商银行", "622202", "622203", "622208", "621225", "621226", "955880", "620200"},
			{"中国农业银行", "622848", "622845", "622846", "622823", "622827", "622828"},
			{"中国银行", "621661", "621785", "621786", "622760", "456351", "601382"},
			{"中国建设银行", "621700", "622700", "436742", "622280", "621284"},
			{"交通银行", "622260", "622262", "601428", "405512"},
			{"招商银行", "622588", "622575", "621483", "621286", "410062"},
			{"中国邮政储蓄银行", "621799", "622188", "621098"},
			{"中信银行", "622690", "622691", "621771", "433670"},
			{"中国光大银行", "622660", "622666", "621488"},
			{"中国民生银行", "622615", "622617", "622622", "415599"},
			{"浦发银行", "622521", "622516", "621791", "456418"},
			{"平安银行", "622155", "622156", "621626", "623058", "622525"},
			{"华夏银行", "622630", "622631", "622632"},
			{"兴业银行", "622909", "622908", "438588"}};

	/**
	 * The bank issuing cards whose number starts with the six digits at offset; "" when unknown.
	 */
	public static String getNameOfBank(char[] charBin, int offset) {
		// Six characters are needed from offset; for example, a 5-character array at offset 0
		// returns "" instead of throwing.
		if (charBin == null || offset < 0 || charBin.length < offset + 6) {
			return "";
		}
		// Copies exactly six characters, so any later digits are ignored: "6222021234" at offset 0
		// gives "622202".
		String bin = new String(charBin, offset, 6);
		for (String[] bank : BANK_BINS) {
			// Index 0 of each row is the bank name, so matching starts at 1; the first matching
			// row wins.
			for (int i = 1; i < bank.length; i++) {
				if (bin.equals(bank[i])) {
					return bank[0];
				}
			}
		}
		return "";
	}
}
