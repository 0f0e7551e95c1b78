package net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields;

public class DskConstants {

	public enum FIELD_NAME {
		MP, CONTRAGENT_NO, CODE, END_DATE, IBAN, PAID_SUM, ROW_COUNT, ROW, EIN, PARTIDA, PAY_DATE
	}

	/**
	 * The kind of debt: its DSK code and the kinddebtreg code of the tax database.
	 */
	public enum CODE_OF_FAVOUR {
		DNI("01", "2100"), TBO("02", "2400");

		private final String dskVal;
		private final String mateusVal;

		CODE_OF_FAVOUR(String dskVal, String mateusVal) {
			this.dskVal = dskVal;
			this.mateusVal = mateusVal;
		}

		public String getDskVal() {
			return dskVal;
		}

		public String getMateusVal() {
			return mateusVal;
		}

		/**
		 * Matches the DSK code or the kinddebtreg code; null when none matches.
		 */
		public static CODE_OF_FAVOUR toCodeOfFavour(String val) {
			for (CODE_OF_FAVOUR c : values()) {
				if (c.dskVal.equals(val) || c.mateusVal.equals(val)) {
					return c;
				}
			}
			return null;
		}
	}

	public enum CODE_OF_PAYMENT_STATUS {
		SUCCESSFUL_PAYMENT("00");

		private final String val;

		CODE_OF_PAYMENT_STATUS(String val) {
			this.val = val;
		}

		public String getVal() {
			return val;
		}
	}
}
