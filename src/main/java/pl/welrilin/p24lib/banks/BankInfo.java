/*
 * Holds one bank's display and capability data. The id is fixed at construction, and the other
 * fields are filled from a string map by loadParams, keyed by P24Constants names. isInvalid
 * decides whether the entry can be listed.
 */
package pl.welrilin.p24lib.banks;

import java.util.Map;

import pl.welrilin.p24lib.util.P24Constants;

public class BankInfo {

	private String bankId;
	private String bankName;
	private String logoUrl;
	private String bankCode;
	private boolean cardEnabled;
	private boolean transferEnabled;

	public BankInfo(String bankId) {
		this.bankId = bankId;
	}

	public String getBankId() {
		return bankId;
	}

	/**
	 * A missing key leaves its string field null and its flag false, since
	 * Boolean.parseBoolean(null) is false. Only "true", in any letter case, enables a flag.
	 */
	public void loadParams(Map<String, String> params) {
		bankName = params.get(P24Constants.BANK_PARAM_1.toString());
		logoUrl = params.get(P24Constants.BANK_PARAM_2.toString());
		bankCode = params.get(P24Constants.BANK_PARAM_3.toString());
		cardEnabled = Boolean.parseBoolean(params.get(P24Constants.BANK_PARAM_7.toString()));
		transferEnabled = Boolean.parseBoolean(params.get(P24Constants.BANK_PARAM_8.toString()));
	}

	public String getBankName() {
		return bankName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getBankCode() {
		return bankCode;
	}

	public boolean isCardEnabled() {
		return cardEnabled;
	}

	public boolean isTransferEnabled() {
		return transferEnabled;
	}

	/**
	 * An entry is invalid when the id or name is null or empty, or when the logo URL and bank code
	 * are both null or empty. One of those two is enough: name "X" with an empty logo and code
	 * "abc" is valid.
	 */
	public boolean isInvalid() {
		return bankId == null || bankId.equals("") ||
				bankName == null || bankName.equals("") || (
				(logoUrl == null || logoUrl.equals("")) &&
						(bankCode == null || bankCode.equals("")));
	}
}
