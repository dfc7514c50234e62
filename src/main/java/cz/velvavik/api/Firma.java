/*
 * Each constant holds its company name, read through getName; TX1 gives tx1.
 */
package cz.velvavik.api;

/**
 * Companies known by name; the name is the company's URL segment after /c/.
 */
public enum Firma {
	TX1("tx1");

	private final String name;

	Firma(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
