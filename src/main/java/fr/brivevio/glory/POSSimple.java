package fr.brivevio.glory;

/** Data of the Glory cash machine (coin and note recycler) as printed in its reports. */
public class POSSimple {

    /** One denomination collected: device 1 = notes, 2 = coins; face value in euros and number of pieces. */
    public static class Collect {
        private int device;
        /**
         * Face value in euros, e.g. 0.5 for a 50-cent coin or 20.0 for a 20-euro note.
         */
        private double fvDouble;
        private int piece;

        public Collect(int device, double fvDouble, int piece) {
            this.device = device;
            this.fvDouble = fvDouble;
            this.piece = piece;
        }

        public int getDevice() {
            return device;
        }

        public double getFvDouble() {
            return fvDouble;
        }

        public int getPiece() {
            return piece;
        }
    }
}
