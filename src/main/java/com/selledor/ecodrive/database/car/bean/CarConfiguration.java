/*
 * Holds one car's configuration as a mutable bag of text, whole-number and decimal values, filled
 * in by the default constructor followed by setters or direct field writes. Each getter returns
 * its field and each setter assigns its argument unchanged, with no validation, conversion or
 * derived values. The accessors and the public fields share the same storage, so a value written
 * one way is read back the other way. The class takes part in Android's Parcelable contract
 * through describeContents and writeToParcel.
 */
package com.selledor.ecodrive.database.car.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because most fields are public, code elsewhere can bypass the setters. Changing a setter
 * therefore does not guarantee that every write goes through it.
 */
public class CarConfiguration implements Parcelable {
    /**
     * Every String field keeps its text exactly as assigned and stays null until something sets
     * it. Any parsing of these values happens outside this class.
     */
    public String noteVersione;
    public String RST;
    /**
     * IdVettura is a boxed Integer, so it can be null. Unboxing getIdVettura() into an int while
     * it is unset throws a NullPointerException.
     */
    public Integer IdVettura;
    public String veicolo;
    public String motorizzazione;
    public String cambio;
    public String carrozzeria;
    public String fuel;
    public String tagliaPneuOmologazione;
    /**
     * The curve and map values in curvaPotenzaRPM, curvaPotenzaPot and the three pianoQuotatoMot
     * fields are kept as single Strings. Their layout is not checked or split here, so readers
     * must agree on it among themselves.
     */
    public String curvaPotenzaRPM;
    public String curvaPotenzaPot;
    public String professional;
    public String tipologiaCambio;
    public String stopAndStart;
    public String pianoQuotatoMotConsumo;
    public String pianoQuotatoMotPotenza;
    public String pianoQuotatoMotRPM;
    /**
     * The Integer fields can only hold whole numbers. A fractional value has to be rounded or
     * truncated before it is set, and the result is never checked against any range.
     */
    public Integer circonfRotolomento;
    public Integer RPMMin;
    public Integer cdwAnalogF0;
    public Integer cdwAnalogF1;
    public Integer cdwAnalogF2;
    public Integer fuelType;
    /**
     * CO2Misto is private, unlike the fields around it, so it can only be reached through
     * getCO2Misto and setCO2Misto.
     */
    private Integer CO2Misto;
    public Integer potereCalorifero;
    /**
     * The Double fields start as null rather than 0.0. Arithmetic that auto-unboxes an unset value
     * throws a NullPointerException, so callers must check for null or fill every value first.
     */
    public Double coefResAereodinamica;
    public Double areaFrontale;
    public Double pesoTotaleAVuoto;
    public Double massaAsseAnt;
    public Double massaAssePost;
    public Double RF;
    public Double I;
    public Double II;
    public Double III;
    public Double IV;
    public Double V;
    public Double VI;
    public Double coefSlittamentoRuote;
    public Double momentoInerziaRuote;
    public Double B0;
    public Double B1;
    public Double B2;
    public Double T0;
    public Double T1;
    public Double forzaResFreni;
    public Double momentoInerziaMotore;
    public Double cilindrata;
    public Double densitaCombustibile;
    public Double consumoAlMinuto;
    public Double rendimento;
    /**
     * coefConsumiEcodrive is private and can be reached only through getCoefConsumiEcodrive and
     * setCoefConsumiEcodrive.
     */
    private Double coefConsumiEcodrive;
    public Double densitaAria;

    /**
     * The no-argument constructor leaves every field null. A fresh instance is therefore only
     * usable after each value a caller needs has been set.
     */
    public CarConfiguration() {
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcelled content carries no special objects such as file
        // descriptors.
        return 0;
    }

    // Nothing is written to the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public Integer getIdVettura() {
        return IdVettura;
    }

    /**
     * Like every setter here, this stores the argument as given, including null, and replaces any
     * previous value.
     */
    public void setIdVettura(Integer idVettura) {
        IdVettura = idVettura;
    }

    public String getVeicolo() {
        return veicolo;
    }

    public void setVeicolo(String veicolo) {
        this.veicolo = veicolo;
    }

    public String getMotorizzazione() {
        return motorizzazione;
    }

    public void setMotorizzazione(String motorizzazione) {
        this.motorizzazione = motorizzazione;
    }

    public String getCambio() {
        return cambio;
    }

    public void setCambio(String cambio) {
        this.cambio = cambio;
    }

    public String getCarrozzeria() {
        return carrozzeria;
    }

    public void setCarrozzeria(String carrozzeria) {
        this.carrozzeria = carrozzeria;
    }

    public String getRST() {
        return RST;
    }

    /**
     * The setter names follow each field's own capitalisation, so setRST writes RST and setRPMMin
     * writes RPMMin.
     */
    public void setRST(String rST) {
        this.RST = rST;
    }

    public String getNoteVersione() {
        return noteVersione;
    }

    /**
     * The parameter is called note, but the value goes into noteVersione.
     */
    public void setNoteVersione(String note) {
        this.noteVersione = note;
    }

    public Double getDensitaAria() {
        return densitaAria;
    }

    public void setDensitaAria(Double densitaAria) {
        this.densitaAria = densitaAria;
    }

    public Double getCoefResAereodinamica() {
        return coefResAereodinamica;
    }

    public void setCoefResAereodinamica(Double coefResAereodinamica) {
        this.coefResAereodinamica = coefResAereodinamica;
    }

    public Double getAreaFrontale() {
        return areaFrontale;
    }

    public void setAreaFrontale(Double areaFrontale) {
        this.areaFrontale = areaFrontale;
    }

    public Double getPesoTotaleAVuoto() {
        return pesoTotaleAVuoto;
    }

    public void setPesoTotaleAVuoto(Double pesoTotaleAVuoto) {
        this.pesoTotaleAVuoto = pesoTotaleAVuoto;
    }

    public Double getMassaAsseAnt() {
        return massaAsseAnt;
    }

    public void setMassaAsseAnt(Double massaAsseAnt) {
        this.massaAsseAnt = massaAsseAnt;
    }

    public Double getMassaAssePost() {
        return massaAssePost;
    }

    public void setMassaAssePost(Double massaAssePost) {
        this.massaAssePost = massaAssePost;
    }

    public Integer getCdwAnalogF0() {
        return cdwAnalogF0;
    }

    public void setCdwAnalogF0(Integer cdwAnalogF0) {
        this.cdwAnalogF0 = cdwAnalogF0;
    }

    public Integer getCdwAnalogF1() {
        return cdwAnalogF1;
    }

    public void setCdwAnalogF1(Integer cdwAnalogF1) {
        this.cdwAnalogF1 = cdwAnalogF1;
    }

    public Integer getCdwAnalogF2() {
        return cdwAnalogF2;
    }

    public void setCdwAnalogF2(Integer cdwAnalogF2) {
        this.cdwAnalogF2 = cdwAnalogF2;
    }

    /**
     * The getters and setters from getI through setVI, and those for RF, B0 to B2 and T0 to T1,
     * only copy a boxed Double to and from the field of the same name.
     */
    public Double getI() {
        return I;
    }

    public void setI(Double i) {
        I = i;
    }

    public Double getII() {
        return II;
    }

    public void setII(Double ii) {
        II = ii;
    }

    public Double getIII() {
        return III;
    }

    public void setIII(Double iII) {
        III = iII;
    }

    public Double getIV() {
        return IV;
    }

    public void setIV(Double iV) {
        IV = iV;
    }

    public Double getV() {
        return V;
    }

    public void setV(Double v) {
        V = v;
    }

    public Double getVI() {
        return VI;
    }

    public void setVI(Double vI) {
        VI = vI;
    }

    public Double getRF() {
        return RF;
    }

    public void setRF(Double rF) {
        RF = rF;
    }

    public String getTagliaPneuOmologazione() {
        return tagliaPneuOmologazione;
    }

    public void setTagliaPneuOmologazione(String tagliaPneuOmologazione) {
        this.tagliaPneuOmologazione = tagliaPneuOmologazione;
    }

    /**
     * circonfRotolomento is an Integer, while momentoInerziaRuote and coefSlittamentoRuote beside
     * it are Doubles. Any fractional part is lost before it reaches this field.
     */
    public Integer getCirconfRotolomento() {
        return circonfRotolomento;
    }

    public void setCirconfRotolomento(Integer circonfRotolomento) {
        this.circonfRotolomento = circonfRotolomento;
    }

    public Double getMomentoInerziaRuote() {
        return momentoInerziaRuote;
    }

    public void setMomentoInerziaRuote(Double momentoInerziaRuote) {
        this.momentoInerziaRuote = momentoInerziaRuote;
    }

    public Double getCoefSlittamentoRuote() {
        return coefSlittamentoRuote;
    }

    public void setCoefSlittamentoRuote(Double coefSlittamentoRuote) {
        this.coefSlittamentoRuote = coefSlittamentoRuote;
    }

    public Double getB0() {
        return B0;
    }

    public void setB0(Double b0) {
        B0 = b0;
    }

    public Double getB1() {
        return B1;
    }

    public void setB1(Double b1) {
        B1 = b1;
    }

    public Double getB2() {
        return B2;
    }

    public void setB2(Double b2) {
        B2 = b2;
    }

    public Double getT0() {
        return T0;
    }

    public void setT0(Double t0) {
        T0 = t0;
    }

    public Double getT1() {
        return T1;
    }

    public void setT1(Double t1) {
        T1 = t1;
    }

    public Double getForzaResFreni() {
        return forzaResFreni;
    }

    public void setForzaResFreni(Double forzaResFreni) {
        this.forzaResFreni = forzaResFreni;
    }

    public Double getMomentoInerziaMotore() {
        return momentoInerziaMotore;
    }

    public void setMomentoInerziaMotore(Double momentoInerziaMotore) {
        this.momentoInerziaMotore = momentoInerziaMotore;
    }

    public Double getCilindrata() {
        return cilindrata;
    }

    public void setCilindrata(Double cilindrata) {
        this.cilindrata = cilindrata;
    }

    public Double getDensitaCombustibile() {
        return densitaCombustibile;
    }

    public void setDensitaCombustibile(Double densitaCombustibile) {
        this.densitaCombustibile = densitaCombustibile;
    }

    /**
     * RPMMin is boxed. An unset value returns null rather than 0.
     */
    public Integer getRPMMin() {
        return RPMMin;
    }

    public void setRPMMin(Integer rPMMin) {
        RPMMin = rPMMin;
    }

    public Double getConsumoAlMinuto() {
        return consumoAlMinuto;
    }

    public void setConsumoAlMinuto(Double consumoAlMinuto) {
        this.consumoAlMinuto = consumoAlMinuto;
    }

    public String getPianoQuotatoMotRPM() {
        return pianoQuotatoMotRPM;
    }

    public void setPianoQuotatoMotRPM(String pianoQuotatoMotRPM) {
        this.pianoQuotatoMotRPM = pianoQuotatoMotRPM;
    }

    public String getPianoQuotatoMotPotenza() {
        return pianoQuotatoMotPotenza;
    }

    public void setPianoQuotatoMotPotenza(String pianoQuotatoMotPotenza) {
        this.pianoQuotatoMotPotenza = pianoQuotatoMotPotenza;
    }

    public String getPianoQuotatoMotConsumo() {
        return pianoQuotatoMotConsumo;
    }

    public void setPianoQuotatoMotConsumo(String pianoQuotatoMotConsumo) {
        this.pianoQuotatoMotConsumo = pianoQuotatoMotConsumo;
    }

    public String getCurvaPotenzaRPM() {
        return curvaPotenzaRPM;
    }

    public void setCurvaPotenzaRPM(String curvaPotenzaRPM) {
        this.curvaPotenzaRPM = curvaPotenzaRPM;
    }

    public String getCurvaPotenzaPot() {
        return curvaPotenzaPot;
    }

    public void setCurvaPotenzaPot(String curvaPotenzaPot) {
        this.curvaPotenzaPot = curvaPotenzaPot;
    }

    public Double getRendimento() {
        return rendimento;
    }

    public void setRendimento(Double rendimento) {
        this.rendimento = rendimento;
    }

    public String getTipologiaCambio() {
        return tipologiaCambio;
    }

    /**
     * The parameter is named spec and is assigned without this, which works because no local name
     * shadows tipologiaCambio.
     */
    public void setTipologiaCambio(String spec) {
        tipologiaCambio = spec;
    }

    public String getStopAndStart() {
        return stopAndStart;
    }

    public void setStopAndStart(String stopAndStart) {
        this.stopAndStart = stopAndStart;
    }

    public Integer getFuelType() {
        return fuelType;
    }

    public void setFuelType(Integer fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * potereCalorifero is an Integer, unlike most of the other physical quantities, which are
     * Doubles.
     */
    public Integer getPotereCalorifero() {
        return potereCalorifero;
    }

    public void setPotereCalorifero(Integer potereCalorifero) {
        this.potereCalorifero = potereCalorifero;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public Double getCoefConsumiEcodrive() {
        return coefConsumiEcodrive;
    }

    public void setCoefConsumiEcodrive(Double coefConsumiEcodrive) {
        this.coefConsumiEcodrive = coefConsumiEcodrive;
    }

    /**
     * Returns null until setCO2Misto has been called, because the field has no initial value.
     */
    public Integer getCO2Misto() {
        return CO2Misto;
    }

    public void setCO2Misto(Integer cO2Misto) {
        this.CO2Misto = cO2Misto;
    }
}
