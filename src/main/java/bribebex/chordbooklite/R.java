package bribebex.chordbooklite;

public final class R {
    public static final class array {
        public static final int fontEntries=0x7f060001;
        public static final int fontValuesEntries=0x7f060000;
        public static final int opcionesMenu=0x7f060002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bemol=0x7f020000;
        public static final int boton_disabled=0x7f020001;
        public static final int boton_normal=0x7f020002;
        public static final int boton_selected=0x7f020003;
        public static final int boton_selector=0x7f020004;
        public static final int boton_sin_fondo=0x7f020005;
        public static final int boton_sin_fondo_selector=0x7f020006;
        public static final int compas_fondo_blanco=0x7f020007;
        public static final int folder=0x7f020008;
        public static final int ic_action_search=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int linea_blanca=0x7f02000b;
        public static final int load=0x7f02000c;
        public static final int menu=0x7f02000d;
        public static final int newfolder=0x7f02000e;
        public static final int nuevo=0x7f02000f;
        public static final int part_init=0x7f020010;
        public static final int part_init_fondo_blanco=0x7f020011;
        public static final int parte_impar=0x7f020012;
        public static final int parte_par=0x7f020013;
        public static final int play=0x7f020014;
        public static final int save=0x7f020015;
        public static final int sostenido=0x7f020016;
        public static final int stop=0x7f020017;
        public static final int toggle_non_selected=0x7f020018;
        public static final int toggle_selected=0x7f020019;
        public static final int toggle_selector=0x7f02001a;
        public static final int zoomin=0x7f02001b;
        public static final int zoomout=0x7f02001c;
    }
    public static final class id {
        public static final int a=0x7f09000e;
        public static final int aceptar=0x7f09002e;
        public static final int after=0x7f090019;
        public static final int b=0x7f09000f;
        public static final int before=0x7f090018;
        public static final int bemol=0x7f090011;
        public static final int borrar=0x7f09003d;
        public static final int botonera=0x7f090007;
        public static final int buscar=0x7f090000;
        public static final int c=0x7f090009;
        public static final int cancelar=0x7f090030;
        public static final int cargar=0x7f090035;
        public static final int chord0=0x7f090027;
        public static final int chord1=0x7f090028;
        public static final int chord2=0x7f090029;
        public static final int chord3=0x7f09002a;
        public static final int chord4=0x7f09002b;
        public static final int chord5=0x7f09002c;
        public static final int chord6=0x7f09002d;
        public static final int compartir_imagen=0x7f090041;
        public static final int compases=0x7f090033;
        public static final int compress=0x7f09004b;
        public static final int configuracion=0x7f090036;
        public static final int copy_here=0x7f090049;
        public static final int d=0x7f09000a;
        public static final int delete_beat=0x7f090044;
        public static final int delete_block=0x7f09004a;
        public static final int dim=0x7f090015;
        public static final int e=0x7f09000b;
        public static final int eliminar=0x7f09002f;
        public static final int enviar_cbk=0x7f09003f;
        public static final int enviar_midi=0x7f090040;
        public static final int f=0x7f09000c;
        public static final int finPar=0x7f090022;
        public static final int finRep=0x7f090024;
        public static final int fullscreen_opt=0x7f090042;
        public static final int fullscreenview=0x7f090031;
        public static final int g=0x7f09000d;
        public static final int inicioPar=0x7f090021;
        public static final int inicioRep=0x7f090023;
        public static final int insert_beat=0x7f090045;
        public static final int linearLayout1=0x7f090037;
        public static final int lista=0x7f090001;
        public static final int lista_menu=0x7f090034;
        public static final int maj7=0x7f090014;
        public static final int mark_clear=0x7f090048;
        public static final int mark_end=0x7f090047;
        public static final int mark_init=0x7f090046;
        public static final int menu_settings=0x7f09003e;
        public static final int minor=0x7f090012;
        public static final int muestra=0x7f090026;
        public static final int name=0x7f090004;
        public static final int nota=0x7f090008;
        public static final int nuevo=0x7f090003;
        public static final int otros=0x7f09001a;
        public static final int pantalla=0x7f090032;
        public static final int part1=0x7f09001b;
        public static final int part2=0x7f09001c;
        public static final int partA=0x7f09001d;
        public static final int partB=0x7f09001e;
        public static final int partC=0x7f09001f;
        public static final int partIntro=0x7f090020;
        public static final int propiedades=0x7f090043;
        public static final int repeat=0x7f09003b;
        public static final int root=0x7f090006;
        public static final int save=0x7f090005;
        public static final int semidim=0x7f090016;
        public static final int seventh=0x7f090013;
        public static final int sostenido=0x7f090010;
        public static final int style=0x7f09003c;
        public static final int sus=0x7f090017;
        public static final int tempo=0x7f09003a;
        public static final int textView1=0x7f090038;
        public static final int texto=0x7f090025;
        public static final int titulo=0x7f090039;
        public static final int zonaSave=0x7f090002;
    }
    public static final class layout {
        public static final int activity_cargar=0x7f030000;
        public static final int activity_chord=0x7f030001;
        public static final int activity_fullscreen=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_portada=0x7f030004;
        public static final int activity_propiedades=0x7f030005;
    }
    public static final class menu {
        public static final int activity_cargar=0x7f080000;
        public static final int activity_chord=0x7f080001;
        public static final int activity_main=0x7f080002;
        public static final int activity_propiedades=0x7f080003;
        public static final int chord_menu=0x7f080004;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int borrar=0x7f05000e;
        public static final int cargar=0x7f05000f;
        public static final int comentarioMailCbk=0x7f050022;
        public static final int comentarioMailMidi=0x7f050021;
        public static final int compress=0x7f05001f;
        public static final int copy_here=0x7f05001e;
        public static final int delete_beat=0x7f050019;
        public static final int delete_block=0x7f050020;
        public static final int enviar_cbk=0x7f050010;
        public static final int enviar_midi=0x7f050011;
        public static final int fullscreen=0x7f050029;
        public static final int hello_world=0x7f050001;
        public static final int insert_beat=0x7f05001a;
        public static final int mark_clear=0x7f05001d;
        public static final int mark_end=0x7f05001c;
        public static final int mark_init=0x7f05001b;
        public static final int menu_settings=0x7f050002;
        public static final int navegar=0x7f050016;
        public static final int no=0x7f050015;
        public static final int nombre_nueva_carpeta=0x7f050025;
        public static final int nuevo=0x7f050023;
        public static final int pref_dropbox_summary=0x7f050018;
        public static final int pref_dropbox_title=0x7f050017;
        public static final int pref_fondo_blanco_summary=0x7f05000d;
        public static final int pref_fondo_blanco_title=0x7f05000c;
        public static final int pref_font_summary=0x7f05000b;
        public static final int pref_font_title=0x7f05000a;
        public static final int pref_resumido_summary=0x7f050009;
        public static final int pref_resumido_title=0x7f050008;
        public static final int pregunta_borrar=0x7f050013;
        public static final int save=0x7f050024;
        public static final int save_img=0x7f050027;
        public static final int share_img=0x7f050028;
        public static final int si=0x7f050014;
        public static final int tit_borrar=0x7f050012;
        public static final int tit_nueva_carpeta=0x7f050026;
        public static final int title_activity_cargar=0x7f050004;
        public static final int title_activity_chord=0x7f050005;
        public static final int title_activity_main=0x7f050003;
        public static final int title_activity_preferencias=0x7f050007;
        public static final int title_activity_propiedades=0x7f050006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int portada=0x7f070003;
        public static final int sinActionBar=0x7f070004;
        public static final int titulo=0x7f070002;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
