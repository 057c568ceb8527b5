package helper2025;

class Labirinto {

    // ========== COMPONENT ==========
    private char[][] celle;

    // ========== CONSTRUCTOR ==========
    public Labirinto(int righe, int colonne) {
        // Every cell starts as '_' and (0,0) becomes the entrance 'I'. This needs at least one row
        // and one column.
        celle = new char[righe][colonne];
        for (int i = 0; i < righe; i++) {
            for (int j = 0; j < colonne; j++) {
                celle[i][j] = '_';
            }
        }
        celle[0][0] = 'I';
    }

    // ========== REGOLA IL TIPO DI ELEMENTO ALLA CELLA ==========
    void popolaCella(int riga, int colonna, char tipo) {
        // Arguments are (row, column), that is (y, x), which is why callers pass p.y and p.x.
        if (riga < 0 || riga >= celle.length || colonna < 0 || colonna >= celle[0].length) {
            throw new IllegalArgumentException("Coordinate fuori dai limiti del labirinto");
        }

        celle[riga][colonna] = tipo;
    }

    // Ci sarà anche bisogno di poter copiare la mappa.
    char[][] copiaMappa() {
        char[][] copia = new char[celle.length][];
        for (int i = 0; i < celle.length; i++) {
            // Cloning each row gives a deep copy, so edits to the copy never reach celle.
            copia[i] = celle[i].clone();
        }
        return copia;
    }

    // Ma anche di possedere metodi che ritornino proprietà della mappa.
    int righe() {
        return celle.length;
    }

    int colonne() {
        return celle[0].length;
    }

    // E persino di poter leggere il tipo di elemento in una certa cella.
    char getCella(int riga, int colonna) {
        // No bounds check here; out-of-range indexes throw ArrayIndexOutOfBoundsException.
        return celle[riga][colonna];
    }
}
