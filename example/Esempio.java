import helper2025.Helper;
import helper2025.TestCase;

/**
 * Esempio d'uso della libreria: genera un labirinto dal seme dato, lo stampa con le sue mosse
 * e verifica il punteggio proposto.
 *
 * Uso: java -cp target/classes example/Esempio.java SEME PUNTEGGIO
 */
public class Esempio {

    public static void main(String[] args) {
        Helper helper = new Helper();
        helper.setSeed(Long.parseLong(args[0]));

        TestCase test = helper.generaTest();
        helper.stampaLabirinto(test.getMappa());
        System.out.println("Mosse: " + test.getMosse());

        System.out.println("Esito: " + helper.testSoluzione(Integer.parseInt(args[1]), test));
    }
}
