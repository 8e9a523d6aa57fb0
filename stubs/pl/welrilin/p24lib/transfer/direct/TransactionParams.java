/*
 * A Builder fills a single TransactionParams through chained setters without checking any value,
 * and build() returns that same instance each time, so later setter calls still change it.
 */
package pl.welrilin.p24lib.transfer.direct;

import java.io.Serializable;

/**
 * Stand-in for the payment SDK's transaction parameters and their builder, as PaymentProvider
 * fills them. They are only carried to the stand-in TransferActivity; nothing sends them.
 */
public class TransactionParams implements Serializable {

	private int merchantId;
	private String crc;
	private String sessionId;
	private String transferLabel;
	private int amount;
	private String currency;
	private String description;
	private String email;
	private String country;
	private String language;
	private String urlStatus;
	private int channel;
	private int method;

	private TransactionParams() {
	}

	public static class Builder {

		private final TransactionParams params = new TransactionParams();

		public Builder merchantId(int merchantId) {
			params.merchantId = merchantId;
			return this;
		}

		public Builder crc(String crc) {
			params.crc = crc;
			return this;
		}

		public Builder sessionId(String sessionId) {
			params.sessionId = sessionId;
			return this;
		}

		public Builder transferLabel(String transferLabel) {
			params.transferLabel = transferLabel;
			return this;
		}

		public Builder amount(int amount) {
			params.amount = amount;
			return this;
		}

		public Builder currency(String currency) {
			params.currency = currency;
			return this;
		}

		public Builder description(String description) {
			params.description = description;
			return this;
		}

		public Builder email(String email) {
			params.email = email;
			return this;
		}

		public Builder country(String country) {
			params.country = country;
			return this;
		}

		public Builder language(String language) {
			params.language = language;
			return this;
		}

		public Builder urlStatus(String urlStatus) {
			params.urlStatus = urlStatus;
			return this;
		}

		public Builder channel(int channel) {
			params.channel = channel;
			return this;
		}

		public Builder method(int method) {
			params.method = method;
			return this;
		}

		public TransactionParams build() {
			return params;
		}
	}
}
