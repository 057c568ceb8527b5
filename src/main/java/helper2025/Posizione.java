package helper2025;

import java.util.Objects;

/**
 * POSIZIONE: cella del labirinto, colonna (x) e riga (y).
 */
class Posizione {

    // ========== COMPONENT ==========
    final int x;  // Colonna.
    final int y;  // Riga.

    // ========== CONSTRUCTOR ==========
    Posizione(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // ========== CONFRONTO ==========
    // Due posizioni sono uguali se indicano la stessa cella: serve a contains e indexOf sul percorso.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Posizione)) {
            return false;
        }
        Posizione altra = (Posizione) o;
        return x == altra.x && y == altra.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
