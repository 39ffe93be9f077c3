package lab2;

/**
 * An atom made of protons, neutrons and electrons, which can undergo alpha decay.
 */
public class Atom {
	private int protons;
	private int neutrons;
	private int electrons;

	public Atom(int protons, int neutrons, int electrons) {
		this.protons = protons;
		this.neutrons = neutrons;
		this.electrons = electrons;
	}

	public int getAtomicMass() {
		return protons + neutrons;
	}

	public int getAtomicCharge() {
		return protons - electrons;
	}

	// Alpha decay: two protons and two neutrons leave the nucleus.
	public void decay() {
		protons -= 2;
		neutrons -= 2;
	}
}
