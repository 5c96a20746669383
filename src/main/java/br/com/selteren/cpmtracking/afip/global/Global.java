/*
 * Holds the app's shared numeric codes, grouped by name prefix, plus one file path, all as public
 * static final constants with no behaviour. The ints and the String are compile-time constants, so
 * javac copies their values into each class that reads them, and changing one needs every user
 * rebuilt.
 */
package br.com.selteren.cpmtracking.afip.global;

public class Global {

    public final static int  TP_MATERIAL_OUTROS             = 0; 
    public final static int  TP_MATERIAL_AMBIENTE           = 1; 
    public final static int  TP_MATERIAL_CONGELADO          = 2;
    public final static int  TP_MATERIAL_REFRIGERADO        = 3;
    public final static int  TP_MATERIAL_LAUDOS             = 4;
    
    /**
     * 99 does not continue the 0 to 4 sequence of the material codes above.
     */
    public final static int  TP_MATERIAL_GERAL              = 99; 
    
    public final static int  LEITURA_MANUAL_NAO             = 0;
    public final static int  LEITURA_MANUAL_SIM             = 1;
    
    public final static int    ST_PONTO_SEM_ATENDIMENTO     = 1;
    public final static int    ST_PONTO_EM_ATENDIMENTO      = 2;
    public final static int    ST_PONTO_PENDENTE_CAIXA      = 3;
    /**
     * Status codes skip 4, with 5 following 3, so code must not assume the statuses are
     * contiguous.
     */
    public final static int    ST_PONTO_FINALIZADO          = 5;
    
    public final static int  TP_SOL_ROTA_FIXA               = 1; 
    public final static int  TP_SOL_AVULSO                  = 2;

    /**
     * A fixed absolute path under /mnt/sdcard rather than one resolved through the platform
     * storage APIs, so it depends on the device exposing that mount.
     */
    public final static String PATH_DOWNLOAD                = "/mnt/sdcard/Download/file.apk"; 
    
    public final static int  TP_OP_APOIO                    = 1; 
    public final static int  TP_OP_MALOTE                   = 2;
    public final static int  TP_OP_PUBLICO                  = 3;
    public final static int  TP_OP_PADARO                   = 4;
    
    /**
     * Point types use 1, 5 and 9, leaving gaps, so comparisons must use these exact values.
     */
    public final static int  TP_PONTO_INICIO                = 1;
    public final static int  TP_PONTO_NORMAL                = 5;
    public final static int  TP_PONTO_FINAL                 = 9;
    
    public final static int  TP_TRANSP_ENTREGA              = 1; 
    public final static int  TP_TRANSP_RETIRA               = 2; 
    public final static int  TP_TRANSP_COLETA_ENTREGA       = 3; 
    public final static int  TP_TRANSP_SERVICO              = 4; 
    public final static int  TP_TRANSP_QUEBRA_APARELHO      = 5; 
    public final static int  TP_TRANSP_COLETA_DOMICILIAR    = 6; 

    public final static int  TP_FOTO_OCORRENCIA             = 1; 
    public final static int  TP_FOTO_PONTO                  = 2;

    /**
     * These two codes are 1 and 5, not consecutive.
     */
    public final static int  TP_LOCAL_AWB                   = 1; 
    public final static int  TP_LOCAL_NTO                   = 5; 
}
