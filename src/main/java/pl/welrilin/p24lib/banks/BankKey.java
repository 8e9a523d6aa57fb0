/*
 * Wraps a bank identifier as a serializable value compared by its text. The int factory stores the
 * decimal string, so of(5) equals of("5").
 */
package pl.welrilin.p24lib.banks;

import java.io.Serializable;

public class BankKey implements Serializable {

	private String value;

	private BankKey(String value) {
		this.value = value;
	}

	public static BankKey of(int id) {
		return new BankKey(String.valueOf(id));
	}

	public static BankKey of(String value) {
		return new BankKey(value);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BankKey bankKey = (BankKey) o;

		// Two null values count as equal, and hashCode maps null to 0 to stay consistent with
		// that.
		return (value != null) ? value.equals(bankKey.value) : bankKey.value == null;
	}

	@Override
	public int hashCode() {
		return value != null ? value.hashCode() : 0;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
