import helper2025.Helper;
import helper2025.TestCase;

/**
 * Esempio d'uso della libreria: genera un labirinto dal seme dato, lo stampa con le sue mosse
 * e verifica il punteggio proposto; salva anche l'immagine del labirinto in labirinto.png.
 *
 * Da lanciare dalla radice del progetto, dove si trova tiles/classic.
 * Uso: java -cp target/classes example/Esempio.java SEME PUNTEGGIO
 */
public class Esempio {

    public static void main(String[] args) {
        Helper helper = new Helper();
        helper.setSeed(Long.parseLong(args[0]));

        TestCase test = helper.generaTest();
        helper.stampaLabirinto(test.getMappa());
        System.out.println("Mosse: " + test.getMosse());

        helper.inizializzaTiles("tiles/classic", 32);
        helper.generaImmagineLabirinto(test.getMappa(), "labirinto.png");

        System.out.println("Esito: " + helper.testSoluzione(Integer.parseInt(args[1]), test));
    }
}
