package helper2025;

/**
 * TEST CASE: mappa del labirinto con la sequenza di mosse da valutare.
 */
public class TestCase {

    // ========== COMPONENT ==========
    private final char[][] mappa;
    private final String mosse;

    // ========== CONSTRUCTOR ==========
    TestCase(char[][] mappa, String mosse) {
        // The array is stored as passed. getMappa hands out a new deep copy on every call, so each
        // caller can modify its own.
        this.mappa = mappa;
        this.mosse = mosse;
    }

    // ========== GETTER ==========
    public char[][] getMappa() {
        char[][] copia = new char[mappa.length][];
        for (int i = 0; i < mappa.length; i++) {
            copia[i] = mappa[i].clone();
        }
        return copia;
    }

    public String getMosse() {
        return mosse;
    }
}
