/*
 * Translates a technical engine description back to the commercial engine name it belongs to. A
 * static table maps each commercial name to one or more description strings. getEngineMappingMotor
 * walks every key and every description and returns the first key whose list holds a string equal
 * to its argument, or null. The table is built once at class load by anonymous HashMap and
 * ArrayList subclasses whose initializers call put and add, then wrapped so the outer map cannot
 * be changed through it. Nothing is written after loading, so calls need no particular order.
 */
package com.selledor.ecodrive.database.car;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class EngineMapping {
    /**
     * Maps commercial engine names to their technical engine descriptions.
     */
    public static Map<String, ArrayList<String>> commercialEngines = Collections
            .unmodifiableMap(new HashMap<String, ArrayList<String>>() {
                {
                    // Keys are returned but never compared; getEngineMappingMotor matches its
                    // argument only against the description strings in each list. A second put
                    // with an existing key would replace that key's list without error.
                    put("0.9 TwinAir 65 CV", new ArrayList<String>() {
                        {
                            // Descriptions are compared with equals, so the double spaces between
                            // fields, the letter case and every character must match the caller's
                            // string exactly. The same text with single spaces finds nothing.
                            add("SGE  964  4V_MPI_MULTIAIR_2_I/CE_E5_STATUS  65CV 89Nm");
                        }
                    });

                    put("1.2 69cv", new ArrayList<String>() {
                        {
                            add("FIRE  1242  2V_MPI_EVO_2_I/CE_E5  69CV 102Nm");
                        }
                    });

                    put("1.4 16v 100cv", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_I/CE_E5  98CV 125Nm");
                        }
                    });

                    put("1.3 Multijet 16v 75cv", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_4V_DEC._I/CE_169-420_E5  75CV 145Nm");
                        }
                    });

                    put("1.6 Multijet 16v 120cv", new ArrayList<String>() {
                        {
                            // A key may carry several descriptions. These two differ only in
                            // torque, 320Nm against 300Nm, and either one resolves to "1.6
                            // Multijet 16v 120cv".
                            add("FAM_B.Ds  1598  JTD_GV_4V_I/CE_198-199-844-848-955_E5  120CV 320Nm");
                            add("FAM_B.Ds  1598  JTD_GV_4V_I/CE_198-199-844-848-955_E5  120CV 300Nm");
                        }
                    });

                    put("1.2 8v 67 CV", new ArrayList<String>() {
                        {
                            add("FIRE  1242  2V_MPI_EVO_05_I/CE_E4  67CV 102Nm");
                        }
                    });

                    put("1.4 8v 70 HP CNG", new ArrayList<String>() {
                        {
                            // The E4 and E5 forms both map to one name, so either string returns
                            // "1.4 8v 70 HP CNG".
                            add("FIRE  1368  2V_MPI_EVO_2_CNG_I/CE_E4  70CV 104Nm");
                            add("FIRE  1368  2V_MPI_EVO_2_CNG_I/CE_E5  70CV 104Nm");
                        }
                    });

                    put("1.4 Multiair NA 105 CV", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_MULTIAIR_I/CE_E5  105CV 130Nm");
                        }
                    });

                    put("1.4 Turbo T-Jet 120cv", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_T_I/CE_E4  120CV 206Nm");
                        }
                    });

                    put("1.4 Multiair TC 16v 135 CV S&S", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_T_MULTIAIR_I/CE_E5_STATUS  135CV 206Nm");
                        }
                    });

                    put("1.4 16v Starjet 95 cv", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_PDA_I/CE_E4  95CV 125Nm");
                        }
                    });

                    put("1.3 Multijet 75 HP", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_4V_I/CE_E4  75CV 190Nm");
                            add("S-DE  1248  JTD_4V_I/CE_139-312-199-843_E5  75CV 190Nm");
                        }
                    });

                    put("1.3 MultiJet 16v 90 HP", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_GV_4V_I/CE_E4  90CV 200Nm");
                        }
                    });

                    put("1.9 Multijet 130cv", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1910  JTD_GV_2V_I/CE_E4  130CV 280Nm");
                        }
                    });

                    // Keys are distinct strings even when close. This one and "1.9 Multijet 120
                    // CV" differ only in how the power is written and carry different
                    // descriptions; the other one ends in _DPF.
                    put("1.9 Multijet 120cv", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1910  JTD_GV_2V_I/CE_E4  120CV 280Nm");
                        }
                    });

                    // The key contains the non-ASCII character ₂, as the key at "1.4L 16v
                    // MultiAir®" contains ®. The source must be compiled with a matching encoding
                    // for these names to come back as written.
                    put("1.6 105cv Pur-O₂", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_E4_DPF  105CV 290Nm");
                        }
                    });

                    put("1.9 150cv", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1910  JTD_GV_4V_I/CE_E4  150CV 305Nm");
                        }
                    });

                    put("1.4 16v", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_I/CE_E4  90CV 125Nm");
                        }
                    });

                    put("1.8 Mpi 140 CV", new ArrayList<String>() {
                        {
                            add("FAM.1  1796  4V_MPI_I/CE_E4  140CV 175Nm");
                        }
                    });

                    put("1.9 Multijet 150 CV", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1910  JTD_GV_4V_I/CE_E4_DPF  150CV 320Nm");
                        }
                    });

                    put("2.4 Multijet 200 CV", new ArrayList<String>() {
                        {
                            add("FAM_C.Ds  2387  JTD_GV_4V_I/CE_E4_DPF  200CV 400Nm");
                        }
                    });

                    put("2.2 GDI 147 CV", new ArrayList<String>() {
                        {
                            add("L850  2198  4V_MPI_I/CE_E4  147CV 206Nm");
                        }
                    });

                    put("2.0 Multijet 16v 165cv", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1956  JTD_GV_4V_I/CE_198-844_E5  165CV 350Nm");
                        }
                    });

                    put("1.6 Multijet 16v 90cv Pur-O₂", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_E4_DPF  90CV 290Nm");
                        }
                    });

                    put("1.4 8v", new ArrayList<String>() {
                        {
                            add("P.S.A._BZ  1360  2V_MPI_I/CE_E4  73CV 117Nm");
                        }
                    });

                    put("1.9 Multijet 120 CV", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1910  JTD_GV_2V_I/CE_E4_DPF  120CV 280Nm");
                        }
                    });

                    put("1.4 8v 77 CV", new ArrayList<String>() {
                        {
                            add("FIRE  1368  2V_MPI_EVO_2_I/CE_E5  77CV 110Nm");
                            add("FIRE  1368  2V_MPI_EVO_2_I/CE_E4  77CV 110Nm");
                        }
                    });

                    put("1.6 Multijet 105 CV", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_E5  105CV 290Nm");
                        }
                    });

                    put("1.6 MultiJet 16v 105 HP S&S", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_263_E5  105CV 290Nm");
                        }
                    });

                    put("2.0 MultiJet 16v 135 HP S&S", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1956  JTD_4V_I/CE_263_TARGET_E5  135CV 320Nm");
                        }
                    });

                    put("1.4 Turbo T-jet 16v Metano", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_T_CNG_I/CE_E5  120CV 206Nm");
                        }
                    });

                    put("0.9 Twinair 85HP", new ArrayList<String>() {
                        {
                            add("SGE  875  4V_MPI_T_MULTIAIR_I/CE_E5  85CV 145Nm");
                        }
                    });

                    put("1.4 MultiAir 140 CV", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_T_MULTIAIR_I/CE_E5_STATUS  135CV 230Nm");
                        }
                    });

                    put("1.3 MultiJet II 95HP", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_GV_4V_I/CE_199-330-955_E5  85CV 200Nm");
                        }
                    });

                    put("2.2 MultiJet 100 HP", new ArrayList<String>() {
                        {
                            add("P.S.A._DS  2198  HDI_4V_I/CE_E4  100CV 250Nm");
                        }
                    });

                    put("2.3 MultiJet 120 HP", new ArrayList<String>() {
                        {
                            add("SOFIM_DS  2287  JTD_4V_I/CE_E4  120CV 320Nm");
                        }
                    });

                    put("3.0 MultiJet 160 HP", new ArrayList<String>() {
                        {
                            add("SOFIM_DS  2998  JTD_4V_I/CE_E4  157CV 400Nm");
                        }
                    });

                    put("1.3 MultiJet 16v 90 HP S&S", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_GV_4V_I/CE_263_E5  90CV 200Nm");
                            add("S-DE  1248  JTD_GV_4V_I/CE_E4_DPF  90CV 200Nm");
                        }
                    });

                    put("1.4 MPI 16v 95 HP", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_I/CE_E4  95CV 125Nm");
                        }
                    });

                    put("1.6 MultiJet 16v 105 HP", new ArrayList<String>() {
                        {
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_263_E4  105CV 290Nm");
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_198-844-940-330_E5  105CV 290Nm");
                        }
                    });

                    put("1.6 MultiJet 16v 90 HP S&S", new ArrayList<String>() {
                        {
                            // Same description apart from torque, 290Nm or 206Nm; both resolve to
                            // "1.6 MultiJet 16v 90 HP S&S".
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_263_E5  90CV 290Nm");
                            add("FAM_B.Ds  1598  JTD_4V_I/CE_263_E5  90CV 206Nm");
                        }
                    });

                    put("1.3 MultiJet 16v 75 HP", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_4V_I/CE_225_E5  75CV 190Nm");
                        }
                    });

                    put("1.4L 16v MultiAir®", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_MULTIAIR_USA_91RON_E5  97CV 125Nm");
                        }
                    });

                    put("1.3 MultiJet 16v 95 HP", new ArrayList<String>() {
                        {
                            add("S-DE  1248  JTD_GV_4V_I/CE_199-312-846-848_E5  95CV 200Nm");
                            add("S-DE  1248  JTD_GV_4V_I/CE_225-330-955_E5  95CV 200Nm");
                        }
                    });

                    put("1.4 MPI 16v 95 HP S&S", new ArrayList<String>() {
                        {
                            add("FIRE  1368  4V_MPI_I/CE_E5  95CV 125Nm");
                        }
                    });
                }
            });

    /**
     * Returns the commercial key whose list contains a string equal to trim. For example, "FIRE
     * 1242  2V_MPI_EVO_2_I/CE_E5  69CV 102Nm" returns "1.2 69cv". An unknown, empty or null
     * argument never equals a stored description and yields null. Every list may be scanned, so
     * the cost grows with the total number of descriptions.
     */
    public static String getEngineMappingMotor(String trim) {
        // Holds the last key visited. After a full scan without a match it still holds the final
        // key in iteration order, which is why the result is decided by found and not by motor
        // alone.
        String motor = null;
        boolean found = false;

        // HashMap iteration order is unspecified. If one description were ever added under two
        // keys, which key comes back would not be fixed.
        for (Iterator<String> iterator = commercialEngines.keySet()
                .iterator(); iterator.hasNext(); ) {
            motor = iterator.next();
            // get never returns null here, because every key was put with its own list. A key
            // added with a null list would make list.iterator() throw NullPointerException.
            ArrayList<String> list = commercialEngines.get(motor);
            for (Iterator<String> descriptionIterator = list.iterator(); descriptionIterator
                    .hasNext(); ) {
                String description = descriptionIterator.next();
                // description is the receiver of equals, so a null trim compares false instead of
                // throwing.
                if (description.equals(trim)) {
                    found = true;
                    // This break leaves only the inner loop. The found check below stops the outer
                    // loop before motor moves on to another key.
                    break;
                }
            }

            if (found) {
                break;
            }
        }
        // No matching engine description: no commercial name
        return found ? motor : null;
    }


}
