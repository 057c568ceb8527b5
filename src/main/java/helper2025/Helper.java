package helper2025;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Helper - Generatore di labirinti con punteggi verificati
 *
 * STRATEGIA:
 * 1. Genero una sequenza di mosse verso l'uscita con loop casuali
 * 2. Ricostruisco il percorso reale della sequenza
 * 3. Posiziono uscita, bombe e pozioni in base al tipo di labirinto (risolvibile o no)
 * 4. Distribuisco altri elementi fuori dal percorso
 *
 * REGOLE:
 * - Ogni mossa: +1
 * - Scorrere su pozione: +3, immunità = 3
 * - Scorrere su bomba con immunità: -2, immunità -1
 * - Scorrere su bomba senza immunità: sconfitta (-inf)
 * - Cella libera o ingresso con immunità: immunità -1
 */
public class Helper {

    /**
     * Static, so every Helper instance draws from the same sequence, and setSeed replaces it for
     * all of them.
     */
    private static Random generatore = new Random();  // Generatore di numeri casuali.

    private static final int DURATA_IMMUNITA = 3;  // Turni di immunità ottenuti da una pozione.

    private static final int MIN_DISTANZA_BOMBA_INIZIO = 5;  // Distanza minima iniziale.

    private static final int DISTANZA_MINIMA_USCITA = 4;  // Coordinata minima dell'uscita su x e y.

    private static final int MIN_RIGHE = 5;  // Numero minimo di righe.
    private static final int MAX_RIGHE = 50;  // Numero massimo di righe.
    private static final int MIN_COLONNE = 5;  // Numero minimo di colonne.
    private static final int MAX_COLONNE = 50;  // Numero massimo di colonne.
    private static final int MAX_RAND_BOMBE = 3;  // Numero casuale di bombe
    private static final int BOMBE_SUL_PERCORSO = 2;  // Numero di bombe se non risolvibile.
    private static final int MAX_TENTATIVI_POSIZIONAMENTO = 100;  // Tentativi massimi per posizionare correttamente un elemento.

    // Fattore moltiplicativo (rispetto a righe*colonne/100) del numero di elementi fuori dal percorso.
    private static final int NUM_ELEMENTI_FUORI_PERCORSO = 2;

    private static final int POS_CASUALI_INIZIO = 3;  // Posizioni iniziali escluse dalle scelte casuali.
    private static final int POS_CASUALI_FINE = 5;  // Ampiezza dell'intervallo casuale verso la fine.

    private static final int MAX_MOSSE_EXTRA = 5;  // movimenti aggiuntivi per allungare il percorso

    /**
     * testSoluzione compares scores with ==, so a proposed defeat must equal this exact value.
     */
    private static final int FALLIMENTO = -1_000_000;  // Simula -inf.

    private List<Posizione> percorso;  // Lista di celle del percorso.

    // Optional: Inizializzo solo nei test per immagini.
    private TileManager tileManager;

    // ========== SEED ==========
    public void setSeed(long seed) {
        // This replaces the shared static generator. The same seed followed by the same sequence
        // of calls gives the same mazes and moves.
        generatore = new Random(seed);
    }

    // ========== GENERAZIONE TEST CASE ==========

    /**
     * Genera un test case completo.
     *
     * ALGORITMO:
     * 1. Genera sequenza casuale di mosse (con possibili loop)
     * 2. Simula per ottenere il percorso reale
     * 3. Posiziona uscita e modifica celle in base al tipo di labirinto
     * 4. Distribuisce altri elementi fuori dal percorso
     */
    public TestCase generaTest() {
        // 0a. Genera dimensioni casuali
        int righe = MIN_RIGHE + generatore.nextInt(MAX_RIGHE);
        // nextInt(50) yields 0..49, so rows and columns both fall in 5..54.
        int colonne = MIN_COLONNE + generatore.nextInt(MAX_COLONNE);

        // 0b. Genera coordinate dell'uscita.
        int uscitaX = DISTANZA_MINIMA_USCITA + generatore.nextInt(colonne - DISTANZA_MINIMA_USCITA);
        // Exit coordinates fall in 4..colonne-1 and 4..righe-1, so the exit is always inside the
        // grid and at least 8 moves from (0,0). This needs at least 5 rows and columns, which the
        // minimums guarantee.
        int uscitaY = DISTANZA_MINIMA_USCITA + generatore.nextInt(righe - DISTANZA_MINIMA_USCITA);

        // Genero baseline degli elementi fuori dal percorso.
        int multiplier = (righe * colonne) / 100;

        // 1. Genero sequenza di mosse dall'ingresso all'uscita.
        String mosse = generaMosse(new Posizione(0, 0), new Posizione(uscitaX, uscitaY),
                righe, colonne, MAX_MOSSE_EXTRA);

        // 2. Simulo percorso.
        this.percorso = calcolaPercorso(mosse, righe, colonne);

        // 3. Creo struttura del labirinto.
        Labirinto labirinto = new Labirinto(righe, colonne);

        // 4. Posiziona U, calcola il punteggio finale e modifica il labirinto secondo istruzioni.
        boolean risolvibile = generatore.nextBoolean();

        int risultato;
        if (risolvibile) {
            risultato = configuraRisolvibile(labirinto, percorso);
        } else {
            risultato = configuraNonRisolvibile(labirinto, percorso);
        }

        // 5. Distribuisco altri elementi senza modificare il punteggio.
        posizionaFuoriPercorso(labirinto, percorso, 'b', NUM_ELEMENTI_FUORI_PERCORSO * multiplier);
        // This runs after the configuration step, and each draw only fills a cell still '_' off
        // the path, so the exit, bombs and potions are never overwritten. multiplier uses integer
        // division: 10x12 cells give 1, so two draws per type, while grids under 100 cells get
        // none.
        posizionaFuoriPercorso(labirinto, percorso, 'P', NUM_ELEMENTI_FUORI_PERCORSO * multiplier);

        // copiaMappa returns new rows, so the TestCase shares no rows with the Labirinto.
        return new TestCase(labirinto.copiaMappa(), mosse);
    }

    /**
     * Testa se il punteggio proposto coincide con quello calcolato simulando le mosse.
     */
    public boolean testSoluzione(int punti, TestCase t) {
        // Creo la posizione del player.
        int x = 0;
        // The walk starts on the entrance cell, which Labirinto marks 'I'.
        int y = 0;

        // Ottengo stringa di mosse e tabellone.
        String mosse = t.getMosse();
        // getMappa returns a fresh copy, so clearing bombs and potions below leaves the TestCase
        // unchanged.
        char[][] mappa = t.getMappa();

        // Salvo sia i limiti della griglia sia il numero di turni di immunità.
        int maxX = mappa[0].length;
        // Columns bound x and rows bound y. The map needs at least one row.
        int maxY = mappa.length;
        int invincibile = 0;

        // Tiene traccia del punteggio finale. 
        int risultato = 0;
        // Percorre la sequenza di mosse e calcola il punteggio.
        for (int i = 0; i < mosse.length(); i++) {
            // S moves x-1, D moves x+1, A moves y-1 and B moves y+1. Any other character keeps the
            // position, but it still scores +1 and applies the current cell again.
            char mossa = mosse.charAt(i);

            // Muovi in base alla mossa.
            if (mossa == 'S') {
                x--;
            } else if (mossa == 'D') {
                x++;
            } else if (mossa == 'A') {
                y--;
            } else if (mossa == 'B') {
                y++;
            }

            // Se la nuova posizione è uscita dai limiti della griglia, sconfitta.
            if (x < 0 || x >= maxX) {
                risultato = FALLIMENTO;
                break;
            }
            if (y < 0 || y >= maxY) {
                risultato = FALLIMENTO;
                break;
            }

            // Ogni movimento vale +1.
            risultato += 1;

            // Controlla il tipo di elemento nella cella in cui mi sono mosso.
            char cella = mappa[y][x];

            // Stepping back onto the entrance counts like an empty cell.
            if (cella == '_' || cella == 'I') {  // Se vuota o ingresso

                // Se ho ancora l'immunità, perdo un turno.
                if (invincibile > 0) {
                    invincibile--;
                }
            } else if (cella == 'b') {  // Se bomba

                // Se non ho immunità, sono spacciato.
                if (invincibile == 0) {
                    risultato = FALLIMENTO;
                    break;
                }

                // Se c'è immunità, rimuovo la bomba e perdo un turno.
                mappa[y][x] = '_';
                // A shielded bomb step nets +1-2 = -1 and spends one immunity turn, as an empty
                // cell does.
                invincibile--;

                // Ogni bomba vale -2.
                risultato -= 2;

            } else if (cella == 'P') {  // Se pozione

                // La pozione conferisce sempre 3 turni di immunità, anche se si era già immuni.
                invincibile = DURATA_IMMUNITA;

                // Rimuovo la pozione da qui.
                mappa[y][x] = '_';

                // Ogni pozione vale 3.
                risultato += 3;

            } else if (cella == 'U') {  // Se uscita.
                // Reaching the exit ends the walk, so the remaining moves are not scored.
                break;
            }
        }

        // Se non ho raggiunto l'uscita ho perso.
        if (risultato != FALLIMENTO && mappa[y][x] != 'U') {
            // The FALLIMENTO test must come first. After an out-of-bounds break, x or y lies
            // outside the map, and the short-circuit keeps mappa[y][x] from being read. A walk
            // that stops anywhere but on 'U', including an empty move string, is a defeat.
            risultato = FALLIMENTO;
        }

        System.out.println("punteggio proposto " + punti);
        System.out.println("punteggio corretto " + risultato);
        System.out.println("--------------------");

        if (punti == risultato) {
            return true;
        } else {
            return false;
        }
    }
    // ========== MANIPOLAZIONE LABIRINTO ==========

    /**
     * Calcola il percorso REALE dopo la simulazione.
     * Interrompe il percorso al primo movimento che esce dai bounds.
     */
    private List<Posizione> calcolaPercorso(String mosse, int righe, int colonne) {

        // Lista che conterrà la sequenza di posizioni visitate.
        List<Posizione> percorso = new ArrayList<>();

        // Coordinate iniziali, parto sempre da (0,0).
        int x = 0;
        int y = 0;
        // The list holds one entry per step plus the start, and a cell appears again each time the
        // moves revisit it.
        percorso.add(new Posizione(x, y));  // Aggiungo la posizione di partenza.

        // Percorre la sequenza di mosse e ricostruisce il percorso reale.
        for (char mossa : mosse.toCharArray()) {

            // Calcola la nuova posizione attesa applicando la mossa.
            int nuovoX = x;
            int nuovoY = y;

            // Al termine della selezione, (nuovoX, nuovoY) è la prossima posizione.
            switch (mossa) {
                case 'A': {
                    nuovoY = y - 1;
                }
                break;
                case 'B': {
                    nuovoY = y + 1;
                }
                break;
                case 'D': {
                    nuovoX = x + 1;
                }
                break;
                case 'S': {
                    nuovoX = x - 1;
                }
                break;
                // Any other character keeps the position, so the current cell is appended again,
                // matching how testSoluzione counts it as a step.
                default:
                    break;
            }

            // Se la nuova posizione è fuori dai limiti del labirinto, termino la costruzione.
            if (nuovoX < 0 || nuovoX >= colonne || nuovoY < 0 || nuovoY >= righe) {
                // Moves after the first out-of-bounds step are dropped, so the list never exceeds
                // mosse.length()+1 entries.
                break;
            }

            // Se è valida, aggiorna la posizione e aggiungila al percorso.
            x = nuovoX;
            y = nuovoY;
            percorso.add(new Posizione(x, y));  // Registra la nuova posizione.
        }

        return percorso;
    }

    /**
     * Configura un labirinto RISOLVIBILE:
     * - Posiziona l'uscita in fondo al percorso
     * - Posiziona bombe precedute da pozioni per sopravvivere
     * - Restituisce il punteggio calcolato in base agli elementi
     *
     * @return punteggio atteso con questa configurazione
     */
    private int configuraRisolvibile(Labirinto labirinto, List<Posizione> percorso) {
        // 1. Controllo di sicurezza.
        if (percorso.isEmpty()) {
            throw new IllegalArgumentException("Il percorso non pub essere vuoto per un labirinto risolvibile.");
        }

        // 2. Trova e posiziona l'uscita
        if (percorso.size() <= MAX_MOSSE_EXTRA) {
            // se il percorso è corto si mette solo l'uscita sull'ultima posizione del percorso.
            Posizione uscita = percorso.get(percorso.size() - 1);
            labirinto.popolaCella(uscita.y, uscita.x, 'U');
            // Scores one point per move, with no bombs or potions placed.
            return percorso.size() - 1;
        }

        Posizione uscita = percorso.get(percorso.size() - 1);
        labirinto.popolaCella(uscita.y, uscita.x, 'U');

        // 3. Posiziona da una a tre bombe sul percorso.
        int numBombe = 1 + generatore.nextInt(MAX_RAND_BOMBE);
        List<Integer> posizioniBombe = new ArrayList<>();

        for (int i = 0; i < numBombe; i++) {
            int tentativi = 0;


            int posBomba;
            Posizione pBomba;
            do {
                // Per dare più possibilità si assicura che la bomba sia dopo i primi movimenti.
                posBomba = MIN_DISTANZA_BOMBA_INIZIO
                        + generatore.nextInt(percorso.size() - MIN_DISTANZA_BOMBA_INIZIO);
                // The index falls in 5..size-1, so the path must have more than 5 cells or nextInt
                // throws. The last index holds 'U' and is rejected by the '_' test.
                pBomba = percorso.get(posBomba);
            } while (++tentativi <= MAX_TENTATIVI_POSIZIONAMENTO
                    && (labirinto.getCella(pBomba.y, pBomba.x) != '_'
                    || posizioniBombe.contains(posBomba)));  // Riprova se quel posto è già occupato.

            // The loop ends on a free, unused cell or after 100 draws, whichever comes first.
            // indexOf stores the first visit to that cell, which is earlier than posBomba when a
            // loop passed through it before.
            posizioniBombe.add(percorso.indexOf(pBomba));
            labirinto.popolaCella(pBomba.y, pBomba.x, 'b');
        }

        // 4. Posiziona una pozione PRIMA di ogni bomba
        // Una pozione già posta per un'altra bomba si raccoglie e si conta una volta sola.
        Set<Posizione> posizioniPozioni = new HashSet<>();
        for (int posBomba : posizioniBombe) {
            // distanza is 1..3, so a potion's 3 immunity turns still cover its bomb, since each
            // cell in between spends at most one. Example: bomb at 10 and distance 3 puts the
            // potion at 7; steps 8 and 9 leave 1 turn on reaching 10. Index 1 is the lowest used,
            // so the entrance keeps 'I'.
            boolean posizioneValida = false;
            int tentativi = 0;

            // Utilizziamo un ciclo 'while' che itera finché la posizione non è valida.
            while (!posizioneValida) {
                // 1. Determina una distanza casuale: la pozione deve essere tra 1 e 3 passi prima della bomba.
                int distanza = 1 + generatore.nextInt(DURATA_IMMUNITA);

                //    Calcola l'indice provvisorio della pozione, mai prima dell'indice 1.
                int posPozione = Math.max(1, posBomba - distanza);

                // 2. Ottieni la posizione e incrementa il tentativo.
                Posizione pPozione = percorso.get(posPozione);
                tentativi++;

                // 3. Se abbiamo troppi tentativi, rompiamo il ciclo per evitare un loop infinito.
                if (tentativi > MAX_TENTATIVI_POSIZIONAMENTO) {
                    // The loop gives up without a potion, and only potions actually placed enter
                    // the score.
                    break;
                }

                // 4. Se la cella della pozione non è già una bomba.
                if (labirinto.getCella(pPozione.y, pPozione.x) != 'b') {

                    // Se la posizione è libera:
                    labirinto.popolaCella(pPozione.y, pPozione.x, 'P');
                    posizioniPozioni.add(pPozione);

                    // 5. Segna la posizione come valida per uscire dal ciclo.
                    posizioneValida = true;
                }
                // Se siamo sulla bomba, il ciclo continua automaticamente per la prossima iterazione.
            }
        }

        int numBombePosizionate = posizioniBombe.size();
        int numPozioniPosizionate = posizioniPozioni.size();

        // One point per move, as in the short branch: 20 cells (19 moves), 2 potions and 2 bombs
        // give 19+6-4 = 21.
        return percorso.size() - 1
                + DURATA_IMMUNITA * numPozioniPosizionate
                - 2 * numBombePosizionate;
    }

    /**
     * Configura un labirinto NON RISOLVIBILE.
     * Genera la sconfitta in modi diversi scelti a caso:
     * 1. Bombe sul percorso
     * 2. Bomba dopo che l'immunità della pozione è scaduta
     * 3. Uscita posizionata fuori dal percorso
     *
     * NOTA: Restituisce -1, indicando la sconfitta.
     */
    private int configuraNonRisolvibile(Labirinto lab, List<Posizione> percorso) {
        if (percorso.isEmpty()) {
            // Every branch returns -1 to mark defeat.
            return -1;
        }

        // Scegli modo casuale per creare insolvibilità
        int tipoSconfitta = generatore.nextInt(3);

        // Each of the three strategies is equally likely.
        switch (tipoSconfitta) {
            case 0: {
                // Metodo 1: Bombe sul percorso
                return mettiBombaSulPercorso(lab, percorso);
            }
            case 1: {
                // Metodo 2: Bomba dopo la scadenza dell'immunità
                return mettiBombaDopoImmunitaScaduta(lab, percorso);
            }
            case 2: {
                // Metodo 3: Uscita non raggiungibile
                return mettiUscitaIrraggiungibile(lab, percorso);
            }
            default:
                return -1;
        }
    }

    /**
     * Metodo 1: Posiziona bombe nel percorso senza pozioni che diano immunità.
     */
    private int mettiBombaSulPercorso(Labirinto lab, List<Posizione> percorso) {

        if (percorso.size() <= MAX_MOSSE_EXTRA) {
            // se il percorso è corto si mette una bomba sulla penultima posizione del percorso.
            Posizione bomba = percorso.get(percorso.size() - 2);
            // Needs at least 2 cells. No 'U' is written in this branch.
            lab.popolaCella(bomba.y, bomba.x, 'b');
            return -1;
        }

        for (int i = 0; i < BOMBE_SUL_PERCORSO; i++) {
            // Scegli una posizione casuale nel percorso (non all'inizio)
            int posBomba = MIN_DISTANZA_BOMBA_INIZIO + generatore.nextInt(percorso.size() - MIN_DISTANZA_BOMBA_INIZIO);
            Posizione p = percorso.get(posBomba);
            lab.popolaCella(p.y, p.x, 'b');

            // Posiziona uscita alla fine
            if (posBomba + DURATA_IMMUNITA < percorso.size()) {
                Posizione uscita = percorso.get(percorso.size() - 1);
                // 'U' is written only in an iteration whose bomb index is at most size-4. If
                // neither qualifies, the map has no exit, which testSoluzione also scores as
                // defeat.
                lab.popolaCella(uscita.y, uscita.x, 'U');
            }
        }
        return -1;
    }

    /**
     * Metodo 2: Posiziona una pozione subito dopo la partenza e una bomba
     * raggiunta quando l'immunità è già scaduta.
     */
    private int mettiBombaDopoImmunitaScaduta(Labirinto lab, List<Posizione> percorso) {
        // Se il percorso è corto, ripiega su metodo 1.
        if (percorso.size() < 7) {
            // Needs 7 cells: the potion goes at index 1 and the bomb from index 5.
            return mettiBombaSulPercorso(lab, percorso);
        }

        Posizione pozione = percorso.get(1);
        // The potion's 3 turns are spent on steps 2, 3 and 4 when those cells are empty, so a bomb
        // at step 5 or later finds no immunity left.
        lab.popolaCella(pozione.y, pozione.x, 'P');

        // Colloca la bomba tra la quinta e la nona posizione del percorso
        int posBomba = MIN_DISTANZA_BOMBA_INIZIO + generatore.nextInt(
                Math.min(POS_CASUALI_FINE, percorso.size() - POS_CASUALI_FINE));
        // The index is 5 + nextInt(min(5, size-5)): 20 cells give 5..9, while 7 cells give 5..6.
        Posizione bomba = percorso.get(posBomba);
        lab.popolaCella(bomba.y, bomba.x, 'b');

        // Posiziona uscita alla fine
        Posizione uscita = percorso.get(percorso.size() - 1);
        lab.popolaCella(uscita.y, uscita.x, 'U');

        return -1;
    }

    /**
     * Metodo 3: posiziona l'uscita in posizione qualsiasi ma non sul percorso
     * Lasciamo tutto com'è.
     */
    private int mettiUscitaIrraggiungibile(Labirinto lab, List<Posizione> percorso) {
        int righe = lab.righe();
        int colonne = lab.colonne();

        // Scegli posizione casuale NON sul percorso
        Posizione uscita;
        // Redraws while percorso.contains reports the cell. This ends only if the grid has a cell
        // off the path. Nothing else is placed, so the only 'U' lies where the walk does not step.
        do {
            int x = generatore.nextInt(colonne);
            int y = generatore.nextInt(righe);
            uscita = new Posizione(x, y);
        } while (percorso.contains(uscita));

        lab.popolaCella(uscita.y, uscita.x, 'U');
        return -1;
    }

    // ========== UTILITY PRIVATE ==========

    /**
     * Genera sequenza di mosse verso uscita con loop casuali.
     */
    private String generaMosse(Posizione ingresso, Posizione uscita,
                               int righe, int colonne, int maxLoopSize) {
        StringBuilder mosse = new StringBuilder();
        int x = ingresso.x;
        int y = ingresso.y;

        // 1. Costruisci percorso base verso uscita
        while (!(x == uscita.x && y == uscita.y)) {
            // Each base move shrinks deltaX or deltaY by one. The base path therefore has
            // |dx|+|dy| moves and stays in the box between entrance and exit.
            int deltaX = uscita.x - x;
            int deltaY = uscita.y - y;

            // Controllo di sicurezza: non uscire mai dal bounding box del labirinto
            if (x < 0 || x >= colonne || y < 0 || y >= righe) {
                // Questo non dovrebbe mai accadere se l'uscita è valida, ma è un controllo di robustezza.
                System.out.println("ERRORE: percorso base uscito dai bounds!");
                throw new IllegalStateException("Uscita dai bounds durante la generazione delle mosse.");
            }

            // Priorità intelligente: avvicinati sia orizzontalmente che verticalmente
            List<Character> mosseValide = new ArrayList<>();
            if (deltaX > 0) {
                mosseValide.add('D');
            }
            if (deltaX < 0) {
                mosseValide.add('S');
            }
            if (deltaY > 0) {
                mosseValide.add('B');
            }
            if (deltaY < 0) {
                mosseValide.add('A');
            }

            // Se non siamo arrivati all'uscita, ci deve essere una mossa valida
            char mossa = mosseValide.get(generatore.nextInt(mosseValide.size()));
            // mosseValide is never empty here, because the loop condition excludes standing on the
            // exit.
            mosse.append(mossa);

            switch (mossa) {
                case 'A': {
                    y--;
                }
                break;
                case 'B': {
                    y++;
                }
                break;
                case 'D': {
                    x++;
                }
                break;
                case 'S': {
                    x--;
                }
                break;
            }
        }

        // 2. Inserisci loop casuali
        if (mosse.length() > 8) { // Check minimo per inserire loop
            // Needs more than 8 moves, and an exit at (4,4) gives exactly 8, so that case gets no
            // loops. pos falls in 3..length-6; for example, 12 moves give 3..6.
            for (int i = 0; i < maxLoopSize; i++) {
                // Scegli punto casuale nel percorso per inserire il loop
                int pos = POS_CASUALI_INIZIO + generatore.nextInt(mosse.length() - 8); // Assicurati di avere spazio

                // Simula fino a quel punto per sapere dove sei
                int currX = ingresso.x;
                // The prefix is replayed on every round because earlier insertions shift the
                // indexes.
                int currY = ingresso.y;
                for (int j = 0; j < pos; j++) {
                    char m = mosse.charAt(j);
                    switch (m) {
                        case 'A': {
                            currY--;
                        }
                        break;
                        case 'B': {
                            currY++;
                        }
                        break;
                        case 'D': {
                            currX++;
                        }
                        break;
                        case 'S': {
                            currX--;
                        }
                        break;
                    }
                }

                // Genera loop che ritorna alla stessa posizione
                // Scegli una mossa casuale che crei un loop
                char direzione = "ABSD".charAt(generatore.nextInt(4));

                // Controllo se la mossa crea un movimento non valido nel labirinto
                int testX = currX;
                int testY = currY;
                switch (direzione) {
                    case 'A': {
                        testY--;
                    }
                    break;
                    case 'B': {
                        testY++;
                    }
                    break;
                    case 'D': {
                        testX++;
                    }
                    break;
                    case 'S': {
                        testX--;
                    }
                    break;
                }

                // Se la mossa nel loop è fuori dai bounds, salta l'inserimento del loop
                if (testX < 0 || testX >= colonne || testY < 0 || testY >= righe) {
                    // Only the first step needs checking, since the second returns to (currX,
                    // currY). A skipped draw still uses up one of the maxLoopSize rounds, so at
                    // most 10 moves are added.
                    continue;
                }

                // Inserting a direction and then its opposite at pos leaves every later position
                // unchanged, so the walk still ends on the exit.
                char opposta = direzioneOpposta(direzione);
                // Forma: [direzione, opposta] = +2 mosse (e torna alla stessa cella)
                mosse.insert(pos, "" + direzione + opposta);
            }
        }

        return mosse.toString();
    }

    /**
     * Restituisce la mossa opposta a quella specificata.
     */
    private char direzioneOpposta(char dir) {
        switch (dir) {
            case 'A':
                return 'B';
            case 'B':
                return 'A';
            case 'D':
                return 'S';
            case 'S':
                return 'D';
            default:
                // Unknown characters map to themselves.
                return dir;
        }
    }

    /**
     * Posiziona elementi (bombe/pozioni) nelle celle NON sul percorso.
     */
    private void posizionaFuoriPercorso(Labirinto lab, List<Posizione> percorso,
                                        char tipo, int quantita) {
        int righe = lab.righe();
        int colonne = lab.colonne();

        for (int i = 0; i < quantita; i++) {
            // quantita counts draws, not placements. A draw that lands on the path or on a
            // non-empty cell places nothing.
            int x = generatore.nextInt(colonne);
            int y = generatore.nextInt(righe);
            Posizione p = new Posizione(x, y);

            if (!percorso.contains(p) && lab.getCella(y, x) == '_') {
                lab.popolaCella(p.y, p.x, tipo);
            }
        }
    }

    /**
     * Stampa il labirinto (per debug/visualizzazione).
     */
    public void stampaLabirinto(char[][] mappa) {
        System.out.println();
        for (int i = 0; i < mappa.length; i++) {
            for (int j = 0; j < mappa[i].length; j++) {
                // Uses the path from the last generaTest call, so that must run first. Each cell
                // prints as a marker ('*' on the path, '_' otherwise), then the cell character,
                // then '|'.
                if (percorso.contains(new Posizione(j, i))) {
                    System.out.print('*');
                } else {
                    System.out.print('_');
                }
                System.out.print(mappa[i][j]);
                System.out.print('|');
            }
            System.out.println();
        }
        System.out.println("Legenda: ");
        System.out.println("I=Ingresso, U=Uscita,");
        System.out.println("b=Bomba, P=Pozione, _=Spazio Vuoto");
    }

    // ========== GENERAZIONE IMMAGINI (SOLO TEST) ==========

    /**
     * Inizializza le tile per la generazione di immagini
     * Da chiamare SOLO nei test
     *
     * @param tilesPath Cartella con le immagini delle tile (es: "tiles/classic")
     * @param tileSize Dimensione di ogni tile in pixel (es: 32)
     */
    public void inizializzaTiles(String tilesPath, int tileSize) {
        this.tileManager = new TileManager(tilesPath, tileSize);
    }

    /**
     * Genera un'immagine del labirinto e la salva come PNG
     *
     * @param griglia Matrice di caratteri del labirinto
     * @param outputPath Percorso dove salvare l'immagine (es: "test_01.png")
     */
    public void generaImmagineLabirinto(char[][] griglia, String outputPath) {
        if (tileManager == null) {
            throw new IllegalStateException("helper2025.TileManager non inizializzato!");
        }

        int righe = griglia.length;
        // griglia needs at least one row.
        int colonne = griglia[0].length;
        int tileSize = tileManager.getTileSize();

        // Aggiungi bordo visibile
        final int margin = 10; // Bordo visibile attorno al labirinto

        // Crea immagine con dimensioni corrette per contenere la griglia + margine
        int width = colonne * tileSize + margin * 2;
        // Example: 20 columns of 32 px give 20*32 + 2*10 = 660 px.
        int height = righe * tileSize + margin * 2;

        BufferedImage immagine = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = immagine.createGraphics();

        // Sfondo scuro per il bordo
        g.setColor(new Color(40, 40, 40));
        g.fillRect(0, 0, width, height);

        // Disegna il labirinto: le celle originali avanzano di 'margin' pixel
        for (int i = 0; i < righe; i++) {
            for (int j = 0; j < colonne; j++) {
                int x = j * tileSize + margin;
                int y = i * tileSize + margin;

                // Disegna il percorso calcolato (se esiste) e se la cella è effettivamente nel percorso
                if (percorso != null && percorso.contains(new Posizione(j, i))) {
                    // The path tile is drawn first, as a background.
                    g.drawImage(tileManager.getPercorsoTile(), x, y, tileSize, tileSize, null);
                }

                // Disegna la tile
                // Evita di coprire il percorso con lo sfondo '_' della griglia
                char cella = griglia[i][j];
                // An empty cell on the path is skipped so its '_' tile does not hide the path
                // tile. Every other cell is drawn on top.
                if (cella != '_' || percorso == null || !percorso.contains(new Posizione(j, i))) {
                    BufferedImage tile = tileManager.getTile(cella);
                    g.drawImage(tile, x, y, tileSize, tileSize, null);
                }
            }
        }

        // Disegna la griglia per visualizzare i confini
        g.setColor(new Color(100, 100, 100, 128)); // Grigio semi-trasparente

        // Linee orizzontali
        for (int i = 0; i <= righe; i++) {
            // righe+1 lines so both outer edges are drawn; the vertical lines follow the same
            // rule.
            int y = i * tileSize + margin;
            g.drawLine(margin, y, colonne * tileSize + margin, y);
        }

        // Linee verticali
        for (int j = 0; j <= colonne; j++) {
            int x = j * tileSize + margin;
            g.drawLine(x, margin, x, righe * tileSize + margin);
        }

        g.dispose();

        // Salva l'immagine
        try {
            ImageIO.write(immagine, "PNG", new File(outputPath));
            System.out.println("✓ Immagine salvata: " + outputPath);
        } catch (IOException e) {
            // A failed write is only printed, and the caller receives no signal.
            System.err.println("✗ Errore: " + e.getMessage());
        }
    }
}
