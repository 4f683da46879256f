/*
 * Runs a Swing window for checking and editing spell-check dictionaries with the jortho library. A
 * compressed dictionary or a plain UTF-8 word list is loaded into the shared field diccionario.
 * Words typed in the first tab are checked against it, with suggestions, while the second tab
 * queues words to add or remove. Opening a dictionary or word list and saving each run on a new
 * thread, showing a wait bar and locking the load and save buttons meanwhile. Saving rereads the
 * last loaded file, drops the queued deletions, adds the queued words, can append a log of each
 * change, writes a new compressed dictionary and reopens it. Whether diccionario is null decides
 * which controls are usable, so every method that replaces or clears it calls habilitarControles
 * afterwards.
 */
package com.torravio.diccionarios;

import com.torravio.util.Debug;
import com.torravio.util.IterableEnumeration;
import com.torravio.util.SwingUtils;
import com.inet.jortho.Dictionary;
import com.inet.jortho.DictionaryFactory;
import com.inet.jortho.SpellChecker;
import com.inet.jortho.SpellCheckerOptions;
import com.inet.jortho.Suggestion;
import com.inet.jortho.Tokenizer;
import com.inet.jortho.WordIterator;
import com.inet.jorthodictionaries.Book;
import com.inet.jorthodictionaries.BookGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;
import java.util.zip.InflaterInputStream;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

/**
 * Interfaz principal del programa con el usuario.
 */
public class Main extends JFrame
{
    /**
     * The loaded dictionary, or null while none is loaded and during a load or save.
     * habilitarControles enables the search, extras, save and queue buttons only when this is
     * non-null, which keeps the handlers that call exist and add on it from running without a
     * dictionary.
     */
    private Dictionary diccionario = null ;

    /**
     * The file last loaded with success, compressed or plain. guardarDiccionario reads its words
     * again as the base of the new dictionary. btnGuardarActionPerformed refuses to save while it
     * is null or no longer on disk. A failed load leaves the previous value in place.
     */
    private File archivoDiccionario = null ;

    /** Whether archivoDiccionario is a compressed dictionary (true) or a plain word list (false). */
    private boolean archivoComprimido = false ;

    /**
     * One listener shared by the four option checkboxes. Any click copies all four states into the
     * global SpellChecker options, so the next search uses them.
     */
    private ActionListener checkActionListener = new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            actualizarOpciones() ;
        }
    } ;

    /** Creates new form Main */
    public Main()
    {
	    // Must run first, since every component field used below is created there. It ends with
	    // pack(), so the centering on the next line works from the packed size.
	    initComponents() ;

	    // A null argument centers the window on the screen.
	    setLocationRelativeTo(null) ;
	    // The wait panel stays hidden until mostrarBarraDeEspera shows it for a load, save or
	    // search.
	    panelEspera.setVisible(false) ;

	    // Restores the four option checkboxes through SwingUtils. formWindowClosing stores the
	    // same four through SwingUtils.save, so both arrays should list the same components.
	    SwingUtils.load(getClass(), new JComponent[] { chkCapitalizacion, chkCaseSensitive, chkMayusculas, chkNumeros }) ;

	    // Applies the restored checkbox states to the spell checker options once, because the
	    // listeners added below react only to later clicks.
	    actualizarOpciones() ;
	    // No dictionary is loaded yet, so this disables save, extras, search and both add-to-queue
	    // buttons.
	    habilitarControles() ;

	    chkCaseSensitive.addActionListener(checkActionListener) ;
	    chkMayusculas.addActionListener(checkActionListener) ;
	    chkCapitalizacion.addActionListener(checkActionListener) ;
	    chkNumeros.addActionListener(checkActionListener) ;

	    // Each queue's remove button is enabled only while a row is selected.
	    // btnQuitarPalabraAgregadaActionPerformed relies on this, because removing index -1 from
	    // the model would throw.
	    listaPalabrasAgregadas.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                btnQuitarPalabraAgregada.setEnabled(listaPalabrasAgregadas.getSelectedIndices().length > 0) ;
            }
        }) ;

	    // Same rule for the deletion queue and its remove button.
	    listaPalabrasEliminadas.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                btnQuitarPalabraEliminada.setEnabled(listaPalabrasEliminadas.getSelectedIndices().length > 0) ;
            }
        }) ;
    }

    /** This method is called from within the constructor to
	* initialize the form.
	*/
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        // Layout code. It creates every component first, then sets texts, icons, listeners and
        // GroupLayouts. The listeners it wires each delegate to one of the private handler methods
        // further down.
        barraDeHerramientas = new JToolBar() ;
        btnCargarDic = new JButton() ;
        btnCargarLista = new JButton() ;
        btnCargarExtras = new JButton() ;
        separador1 = new JToolBar.Separator() ;
        btnGuardar = new JButton() ;
        btnPreferencias = new JButton() ;
        panelTabs = new JTabbedPane() ;
        tab1 = new JPanel() ;
        etqDesc1 = new JLabel() ;
        txtPalabra = new JTextField() ;
        btnEncontrar = new JButton() ;
        jScrollPane1 = new JScrollPane() ;
        txtResultados = new JTextArea() ;
        chkCaseSensitive = new JCheckBox() ;
        chkCapitalizacion = new JCheckBox() ;
        chkMayusculas = new JCheckBox() ;
        chkNumeros = new JCheckBox() ;
        etqOpcionesGenerales = new JLabel() ;
        etqOpcionesGenerales1 = new JLabel() ;
        tab2 = new JPanel() ;
        separadorTab2 = new JSeparator() ;
        etqAgregarPalabras = new JLabel() ;
        etqAgregar2 = new JLabel() ;
        txtAgregarPalabra = new JTextField() ;
        btnAgregarPalabra = new JButton() ;
        etqQuitarPalabras = new JLabel() ;
        separadorTab3 = new JSeparator() ;
        etqQuitar3 = new JLabel() ;
        txtQuitarPalabras = new JTextField() ;
        btnQuitarPalabra = new JButton() ;
        jScrollPane2 = new JScrollPane() ;
        listaPalabrasAgregadas = new JList<String>() ;
        jScrollPane3 = new JScrollPane() ;
        listaPalabrasEliminadas = new JList<String>() ;
        btnQuitarPalabraAgregada = new JButton() ;
        btnQuitarPalabraEliminada = new JButton() ;
        panelInferior = new JPanel() ;
        panelEspera = new JPanel() ;
        etqMensajeEspera = new JLabel() ;
        barraProgreso = new JProgressBar() ;

        // EXIT_ON_CLOSE ends the program after the windowClosing listeners have run, which is when
        // formWindowClosing stores the option checkboxes.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE) ;
        setTitle("Explorador de diccionarios") ;
        setName("Form") ;
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt) ;
            }
        }) ;

        barraDeHerramientas.setFloatable(false) ;
        barraDeHerramientas.setRollover(true) ;
        barraDeHerramientas.setName("barraDeHerramientas") ;

        btnCargarDic.setBackground(UIManager.getDefaults().getColor("Button.background")) ;
        btnCargarDic.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/diccionario-abrir.png"))) ;
        btnCargarDic.setText("Cargar diccionario") ;
        btnCargarDic.setToolTipText("Cargar diccionario comprimido (*.ortho) desde el disco") ;
        btnCargarDic.setFocusable(false) ;
        btnCargarDic.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER) ;
        btnCargarDic.setName("btnCargarDic") ;
        btnCargarDic.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM) ;
        btnCargarDic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCargarDicActionPerformed(evt) ;
            }
        }) ;
        barraDeHerramientas.add(btnCargarDic) ;

        btnCargarLista.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/lista-palabras-abrir.png"))) ;
        btnCargarLista.setText("Cargar lista de palabras") ;
        btnCargarLista.setToolTipText("Cargar un archivo de texto con una lista de palabras") ;
        btnCargarLista.setFocusable(false) ;
        btnCargarLista.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER) ;
        btnCargarLista.setName("btnCargarLista") ;
        btnCargarLista.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM) ;
        btnCargarLista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCargarListaActionPerformed(evt) ;
            }
        }) ;
        barraDeHerramientas.add(btnCargarLista) ;

        btnCargarExtras.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/mezclar.png"))) ;
        btnCargarExtras.setText("Cargar extras") ;
        btnCargarExtras.setToolTipText("Carga un archivo de texto con una lista de palabras y las junta al diccionario actualmente cargado. Las palabras no se guardan junto con el diccionario.") ;
        btnCargarExtras.setFocusable(false) ;
        btnCargarExtras.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER) ;
        btnCargarExtras.setName("btnCargarExtras") ;
        btnCargarExtras.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM) ;
        btnCargarExtras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCargarExtrasActionPerformed(evt) ;
            }
        }) ;
        barraDeHerramientas.add(btnCargarExtras) ;

        separador1.setName("separador1") ;
        barraDeHerramientas.add(separador1) ;

        btnGuardar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/diccionario-guardar.png"))) ;
        btnGuardar.setText("Guardar diccionario") ;
        btnGuardar.setToolTipText("Guarda el diccionario actualmente cargado como un archivo comprimido.") ;
        // Save starts disabled. habilitarControles and bloquearBotones switch it later.
        btnGuardar.setEnabled(false) ;
        btnGuardar.setFocusable(false) ;
        btnGuardar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER) ;
        btnGuardar.setName("btnGuardar") ;
        btnGuardar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM) ;
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarActionPerformed(evt) ;
            }
        }) ;
        barraDeHerramientas.add(btnGuardar) ;

        btnPreferencias.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/preferencias.png"))) ;
        btnPreferencias.setText("Preferencias...") ;
        btnPreferencias.setToolTipText("Editar preferencias del programa.") ;
        btnPreferencias.setFocusable(false) ;
        btnPreferencias.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER) ;
        btnPreferencias.setName("btnPreferencias") ;
        btnPreferencias.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM) ;
        btnPreferencias.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPreferenciasActionPerformed(evt) ;
            }
        }) ;
        barraDeHerramientas.add(btnPreferencias) ;

        panelTabs.setName("panelTabs") ;

        tab1.setName("tab1") ;

        etqDesc1.setText("<html>Escriba las palabras que desea buscar en el diccionario y luego haga clic en encontrar. Aquellas palabras que no se encuentren en el diccionario con las opciones dadas aparecerán en el cuadro de abajo con las coincidencias más cercanas.</html>") ;
        etqDesc1.setName("etqDesc1") ;

        txtPalabra.setName("txtPalabra") ;
        // Typing clears the results, so findings from an earlier search do not stay under text
        // being edited.
        txtPalabra.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtPalabraKeyTyped(evt) ;
            }
        }) ;

        btnEncontrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/buscar.png"))) ;
        btnEncontrar.setText("Encontrar") ;
        btnEncontrar.setName("btnEncontrar") ;
        btnEncontrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEncontrarActionPerformed(evt) ;
            }
        }) ;

        jScrollPane1.setToolTipText("Resultados de la búsqueda") ;
        jScrollPane1.setName("jScrollPane1") ;

        txtResultados.setColumns(20) ;
        // The results area is read-only, wraps on word boundaries and has no border or background,
        // so it reads as a message rather than an input.
        txtResultados.setEditable(false) ;
        txtResultados.setLineWrap(true) ;
        txtResultados.setRows(5) ;
        txtResultados.setWrapStyleWord(true) ;
        txtResultados.setBorder(null) ;
        txtResultados.setName("txtResultados") ;
        txtResultados.setOpaque(false) ;
        jScrollPane1.setViewportView(txtResultados) ;

        chkCaseSensitive.setText("Sensible a mayúsculas") ;
        chkCaseSensitive.setToolTipText("Desactive esta opción si desea que el buscador ignore la capitalización de las letras al buscar una palabra o frase.") ;
        chkCaseSensitive.setName("chkCaseSensitive") ;

        // chkCapitalizacion and chkNumeros start selected. SwingUtils.load in the constructor may
        // then replace these defaults with stored states.
        chkCapitalizacion.setSelected(true) ;
        chkCapitalizacion.setText("Ignorar capitalización de primera letra") ;
        chkCapitalizacion.setToolTipText("Si esta opción está activada, se buscará también en el diccionario la palabra con la capitalización de la primera letra cambiada.") ;
        chkCapitalizacion.setName("chkCapitalizacion") ;

        chkMayusculas.setText("Ignorar palabras en MAYÚSCULAS") ;
        chkMayusculas.setToolTipText("Si esta opción está activada, se omitirán las palabras escritas en mayúsculas.") ;
        chkMayusculas.setName("chkMayusculas") ;

        chkNumeros.setSelected(true) ;
        chkNumeros.setText("Ignorar palabras con números") ;
        chkNumeros.setToolTipText("Palabras como l18n serán omitidas de la búsqueda.") ;
        chkNumeros.setName("chkNumeros") ;

        etqOpcionesGenerales.setText("<html><b>Opciones generales</b></html>") ;
        etqOpcionesGenerales.setName("etqOpcionesGenerales") ;

        etqOpcionesGenerales1.setText("<html><b>Buscador de palabras</b></html>") ;
        etqOpcionesGenerales1.setName("etqOpcionesGenerales1") ;

        // From top to bottom, the first tab stacks the options heading, four checkboxes, the
        // search heading, the description, the text field with its button and the results pane.
        // The results pane is the only row that can grow taller.
        GroupLayout tab1Layout = new GroupLayout(tab1) ;
        tab1.setLayout(tab1Layout) ;
        tab1Layout.setHorizontalGroup(
            tab1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, tab1Layout.createSequentialGroup()
                    .addGroup(tab1Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(Alignment.LEADING, tab1Layout.createSequentialGroup()
                            .addGap(37)
                            .addGroup(tab1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(chkCaseSensitive)
                                .addComponent(chkCapitalizacion)
                                .addComponent(chkMayusculas)
                                .addComponent(chkNumeros)))
                        .addGroup(Alignment.LEADING, tab1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(etqOpcionesGenerales1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(tab1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(txtPalabra, javax.swing.GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnEncontrar, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.LEADING, tab1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(etqDesc1, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE))
                        .addGroup(Alignment.LEADING, tab1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(tab1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                                .addGroup(tab1Layout.createSequentialGroup()
                                    .addComponent(etqOpcionesGenerales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(27))
                                ))) 
                    .addContainerGap())		
        ) ;
        tab1Layout.setVerticalGroup(
            tab1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(tab1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(etqOpcionesGenerales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(chkCaseSensitive)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(chkCapitalizacion)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(chkMayusculas)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(chkNumeros)
                    .addGap(18)
                    .addComponent(etqOpcionesGenerales1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(etqDesc1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(8)
                    .addGroup(tab1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtPalabra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEncontrar))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                    .addContainerGap())
        ) ;

        panelTabs.addTab("Explorador de palabras", tab1) ;

        tab2.setName("tab2") ;

        separadorTab2.setName("separadorTab2") ;

        etqAgregarPalabras.setText("<html><b>Agregar palabras</b></html>") ;
        etqAgregarPalabras.setName("etqAgregarPalabras") ;

        etqAgregar2.setText("<html>Escriba las palabras que desea agregar al diccionario separadas por espacios y luego haga clic en 'Agregar a la lista'. Las palabras en la lista serán agregadas cuando guarde el diccionario.</html>") ;
        etqAgregar2.setName("etqAgregar2") ;

        txtAgregarPalabra.setName("txtAgregarPalabra") ;

        btnAgregarPalabra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/agregar.png"))) ;
        btnAgregarPalabra.setText("Agregar a la lista") ;
        btnAgregarPalabra.setName("btnAgregarPalabra") ;
        btnAgregarPalabra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAgregarPalabraActionPerformed(evt) ;
            }
        }) ;

        etqQuitarPalabras.setText("<html><b>Quitar palabras</b></html>") ;
        etqQuitarPalabras.setName("etqQuitarPalabras") ;

        separadorTab3.setName("separadorTab3") ;

        etqQuitar3.setText("<html>Escriba las palabras que desea quitar del diccionario separadas por espacios y luego haga clic en 'Agregar a la lista'. Las palabras serán eliminadas al guardar el diccionario.</html>") ;
        etqQuitar3.setName("etqQuitar3") ;

        txtQuitarPalabras.setName("txtQuitarPalabras") ;

        btnQuitarPalabra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/agregar.png"))) ;
        btnQuitarPalabra.setText("Agregar a la lista") ;
        btnQuitarPalabra.setName("btnQuitarPalabra") ;
        btnQuitarPalabra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQuitarPalabraActionPerformed(evt) ;
            }
        }) ;

        jScrollPane2.setName("jScrollPane2") ;

        // The handlers cast both list models to DefaultListModel, so these models must stay
        // DefaultListModel instances. They hold the words queued for adding and for deleting until
        // the next save or load.
        listaPalabrasAgregadas.setModel(new DefaultListModel()) ;
        // Single selection means each remove click drops exactly one queued word.
        listaPalabrasAgregadas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
        listaPalabrasAgregadas.setToolTipText("Palabras a ser agregadas al guardar el diccionario.") ;
        listaPalabrasAgregadas.setName("listaPalabrasAgregadas") ;
        jScrollPane2.setViewportView(listaPalabrasAgregadas) ;

        jScrollPane3.setName("jScrollPane3") ;

        // Same DefaultListModel requirement as the add queue above.
        listaPalabrasEliminadas.setModel(new DefaultListModel()) ;
        listaPalabrasEliminadas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
        listaPalabrasEliminadas.setToolTipText("palabras a ser eliminadas al guardar el diccionario.") ;
        listaPalabrasEliminadas.setName("listaPalabrasEliminadas") ;
        jScrollPane3.setViewportView(listaPalabrasEliminadas) ;

        btnQuitarPalabraAgregada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/quitar.png"))) ;
        btnQuitarPalabraAgregada.setText("Quitar seleccionada") ;
        btnQuitarPalabraAgregada.setEnabled(false) ;
        btnQuitarPalabraAgregada.setName("btnQuitarPalabraAgregada") ;
        btnQuitarPalabraAgregada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQuitarPalabraAgregadaActionPerformed(evt) ;
            }
        }) ;

        btnQuitarPalabraEliminada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/torravio/diccionarios/iconos/quitar.png"))) ;
        btnQuitarPalabraEliminada.setText("Quitar seleccionada") ;
        btnQuitarPalabraEliminada.setEnabled(false) ;
        btnQuitarPalabraEliminada.setName("btnQuitarPalabraEliminada") ;
        btnQuitarPalabraEliminada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQuitarPalabraEliminadaActionPerformed(evt) ;
            }
        }) ;

        // The second tab repeats one block twice, for adding and for deleting: heading with
        // separator, description, text field with its queue button, then the queue list with its
        // remove button.
        GroupLayout tab2Layout = new GroupLayout(tab2) ;
        tab2.setLayout(tab2Layout) ;
        tab2Layout.setHorizontalGroup(
            tab2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(tab2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(tab2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(etqAgregar2, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                        .addGroup(tab2Layout.createSequentialGroup()
                            .addComponent(etqAgregarPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(separadorTab2, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE))
                        .addGroup(tab2Layout.createSequentialGroup()
                            .addComponent(etqQuitarPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(separadorTab3, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE))
                        .addComponent(etqQuitar3, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, tab2Layout.createSequentialGroup()
                            .addGroup(tab2Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(tab2Layout.createSequentialGroup()
                                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                                    .addGap(18)
                                    .addComponent(btnQuitarPalabraAgregada))
                                .addComponent(txtAgregarPalabra, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnAgregarPalabra))
                        .addGroup(Alignment.TRAILING, tab2Layout.createSequentialGroup()
                            .addGroup(tab2Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(tab2Layout.createSequentialGroup()
                                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                                    .addGap(18)
                                    .addComponent(btnQuitarPalabraEliminada))
                                .addComponent(txtQuitarPalabras, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnQuitarPalabra)))
                    .addContainerGap())
        ) ;
        tab2Layout.setVerticalGroup(
            tab2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(tab2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(tab2Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(etqAgregarPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(separadorTab2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(etqAgregar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(tab2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtAgregarPalabra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnAgregarPalabra))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(tab2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnQuitarPalabraAgregada)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
                    .addGap(18)
                    .addGroup(tab2Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(etqQuitarPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(separadorTab3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(etqQuitar3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(tab2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtQuitarPalabras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnQuitarPalabra))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(tab2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnQuitarPalabraEliminada)
                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(16, Short.MAX_VALUE))
        ) ;

        panelTabs.addTab("Editar diccionario", tab2) ;

        panelInferior.setName("panelInferior") ;

        panelEspera.setName("panelEspera") ;

        // Placeholder text only. mostrarBarraDeEspera sets the real message each time the panel is
        // shown.
        etqMensajeEspera.setText("Abriendo diccionario...") ;
        etqMensajeEspera.setName("etqMensajeEspera") ;

        barraProgreso.setName("barraProgreso") ;

        GroupLayout panelEsperaLayout = new GroupLayout(panelEspera) ;
        panelEspera.setLayout(panelEsperaLayout) ;
        panelEsperaLayout.setHorizontalGroup(
            panelEsperaLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelEsperaLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(etqMensajeEspera)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(barraProgreso, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                    .addContainerGap())
        ) ;
        panelEsperaLayout.setVerticalGroup(
            panelEsperaLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelEsperaLayout.createSequentialGroup()
                    .addGroup(panelEsperaLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(barraProgreso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(etqMensajeEspera))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        ) ;

        GroupLayout panelInferiorLayout = new GroupLayout(panelInferior) ;
        panelInferior.setLayout(panelInferiorLayout) ;
        panelInferiorLayout.setHorizontalGroup(
            panelInferiorLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(panelEspera, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        ) ;
        panelInferiorLayout.setVerticalGroup(
            panelInferiorLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelInferiorLayout.createSequentialGroup()
                    .addComponent(panelEspera, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .addContainerGap())
        ) ;

        GroupLayout layout = new GroupLayout(getContentPane()) ;
        getContentPane().setLayout(layout) ;
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(barraDeHerramientas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(panelInferior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(panelTabs, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
                    .addContainerGap())
        ) ;
        // The tabs keep a fixed 460 pixel height and the bottom strip a fixed 25, so making the
        // window taller does not grow them.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(barraDeHerramientas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(panelTabs, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(panelInferior, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        ) ;

        // Sizes the frame to these preferred sizes before the constructor centers it.
        pack() ;
    }// </editor-fold>
    /**
     * Opens a compressed dictionary chosen by the user. The chooser is final because the anonymous
     * Runnable reads its selected file.
     */
    private void btnCargarDicActionPerformed(ActionEvent evt)
    {
        final JFileChooser jfc = new JFileChooser() ;
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
        jfc.setMultiSelectionEnabled(false) ;
        jfc.setDialogTitle("Abrir diccionario compilado") ;

        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // The load runs on a new thread, so this handler returns at once. Meanwhile
            // abrirDiccionario shows the wait bar and locks the toolbar buttons.
            new Thread(new Runnable()
            {

                public void run()
                {
                    abrirDiccionario(jfc.getSelectedFile()) ;
                }
            }).start() ;
        }
    }

    /**
     * Checks the words in txtPalabra and lists each one not found, with suggestions. It runs on
     * the event thread and hides the wait panel again at the end of the same call.
     */
    private void btnEncontrarActionPerformed(ActionEvent evt)
    {
        txtResultados.setText("") ;
        mostrarBarraDeEspera("Buscando palabras...") ;

        // The tokenizer reads straight from the text field and uses the global options last set by
        // actualizarOpciones. nextInvalidWord gives the next word the dictionary rejects under
        // those options, or null when none remain, which ends the loop.
        Tokenizer tokenizer = new Tokenizer(txtPalabra, diccionario, Locale.getDefault(), 0, SpellChecker.getOptions()) ;
        String palabra = tokenizer.nextInvalidWord() ;

        while (palabra != null)
        {
            // A rejected word is tried again with a period appended. For input "ver etc. hoy",
            // with "etc." in the dictionary, a rejected "etc" is skipped: the dictionary has
            // "etc." and the raw text contains it.
            String abrev = palabra + "." ;
            if (diccionario.exist(abrev) && txtPalabra.getText().contains(abrev))
            {
                // Si es una abreviación, omitimos la búsqueda
                palabra = tokenizer.nextInvalidWord() ;
            }
            else
            {
                // Each miss adds one entry, for example "'kasa' no encontrada. Palabras similares:
                // casa, cosa" and a blank line. With no suggestions the second sentence is left
                // out. Suggestions are joined with ", " using each one's string form.
                txtResultados.append("'" + palabra + "' no encontrada.") ;
                List<Suggestion> similares = diccionario.searchSuggestions(palabra) ;

                if (similares.size() > 0)
                {
                    txtResultados.append(" Palabras similares: ") ;
                    txtResultados.append(StringUtils.join(similares, ", ")) ;
                }

                txtResultados.append("\n\n") ;
                // Both branches fetch the next invalid word. Without that, the loop would handle
                // the same word again forever.
                palabra = tokenizer.nextInvalidWord() ;
            }
        }

        // Blank text after the loop means no entry was written: every word passed, or the field
        // held no words.
        if (StringUtils.isBlank(txtResultados.getText()))
        {
            txtResultados.append("Todas las palabras fueron encontradas en el diccionario.") ;
        }

        panelEspera.setVisible(false) ;
    }

    /**
     * Queues new words for adding on save. Words already in the loaded dictionary are turned away
     * and reported together in one dialog. Words already queued are skipped without notice. With
     * "casa" in the dictionary, the input "casa perro perro" queues "perro" once and reports
     * "casa".
     */
    private void btnAgregarPalabraActionPerformed(ActionEvent evt)
    {
        String[] palabras = obtenerPalabras(txtAgregarPalabra.getText()) ;
        List<String> exclusiones = new LinkedList<String>() ;
        DefaultListModel modelo = (DefaultListModel) listaPalabrasAgregadas.getModel() ;

        for (int i = 0 ; i < palabras.length ; i++)
        {
            String palabra = palabras[i] ;

            // The dictionary is checked before the queue, so a dictionary word typed twice appears
            // twice in the report.
            if (diccionario.exist(palabra))
            {
                exclusiones.add(palabra) ;
            }
            else if (modelo.contains(palabra) == false)
            {
                modelo.addElement(palabra) ;
            }
        }

        if (exclusiones.size() > 0)
        {
            String mensaje = "Las palabras siguientes ya se encuentran en el diccionario: " ;
            mensaje += StringUtils.join(exclusiones, ", ") ;
            JOptionPane.showMessageDialog(this, mensaje, "Palabras duplicadas", JOptionPane.INFORMATION_MESSAGE) ;
        }
    }

    /**
     * Mirror of the add handler: only words the dictionary has can be queued for deletion. Unknown
     * words are reported in one dialog, and repeated words are queued once. For "casa xyzq", with
     * only "casa" known, "casa" is queued and "xyzq" reported.
     */
    private void btnQuitarPalabraActionPerformed(ActionEvent evt)
    {
        String[] palabras = obtenerPalabras(txtQuitarPalabras.getText()) ;
        List<String> exclusiones = new LinkedList<String>() ;
        DefaultListModel modelo = (DefaultListModel) listaPalabrasEliminadas.getModel() ;

        for (int i = 0 ; i < palabras.length ; i++)
        {
            String palabra = palabras[i] ;

            if (diccionario.exist(palabra) == false)
            {
                exclusiones.add(palabra) ;
            }
            else if (modelo.contains(palabra) == false)
            {
                modelo.addElement(palabra) ;
            }
        }

        if (exclusiones.size() > 0)
        {
            String mensaje = "Las palabras siguientes no se encuentran en el diccionario y por lo tanto no se pueden quitar: " ;
            mensaje += StringUtils.join(exclusiones, ", ") ;
            JOptionPane.showMessageDialog(this, mensaje, "Palabras inexistentes", JOptionPane.INFORMATION_MESSAGE) ;
        }
    }

    /**
     * Saving needs the file the dictionary was loaded from, since guardarDiccionario rebuilds from
     * it. When that file is missing, the user gets an error dialog instead of a chooser.
     */
    private void btnGuardarActionPerformed(ActionEvent evt)
    {
        final JFileChooser jfc = new JFileChooser() ;
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
        jfc.setDialogTitle("Guardar diccionario comprimido") ;

        if (archivoDiccionario != null && archivoDiccionario.exists())
        {
            if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                // guardarDiccionario runs on a new thread. It disables the dictionary controls at
                // its start and reopens the saved file at its end.
                new Thread(new Runnable()
                {

                    public void run()
                    {
                        guardarDiccionario(jfc.getSelectedFile()) ;
                    }
                }).start() ;
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "No se pudo abrir el diccionario para editarlo.", "Diccionario no encontrado", JOptionPane.ERROR_MESSAGE) ;
        }
    }

    /**
     * Loads a plain UTF-8 text file as a new dictionary on a new thread. The path matches the
     * compressed load, except the file is read without inflating.
     */
    private void btnCargarListaActionPerformed(ActionEvent evt)
    {
        final JFileChooser jfc = new JFileChooser() ;
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
        jfc.setMultiSelectionEnabled(false) ;
        jfc.setDialogTitle("Abrir archivo de texto con palabras") ;

        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            new Thread(new Runnable()
            {

                public void run()
                {
                    abrirListaDePalabras(jfc.getSelectedFile()) ;
                }
            }).start() ;
        }
    }

    /**
     * Removes the single selected queued word. The selection listener set up in the constructor
     * keeps this button disabled while nothing is selected, which keeps getSelectedIndex from
     * being -1 here.
     */
    private void btnQuitarPalabraAgregadaActionPerformed(ActionEvent evt)
    {
        DefaultListModel modelo = (DefaultListModel) listaPalabrasAgregadas.getModel() ;
        modelo.remove(listaPalabrasAgregadas.getSelectedIndex()) ;
    }

    /**
     * Same as above, for the deletion queue.
     */
    private void btnQuitarPalabraEliminadaActionPerformed(ActionEvent evt)
    {
        DefaultListModel modelo = (DefaultListModel) listaPalabrasEliminadas.getModel() ;
        modelo.remove(listaPalabrasEliminadas.getSelectedIndex()) ;
    }

    /**
     * Stores the option checkboxes, the counterpart of SwingUtils.load in the constructor. It runs
     * before EXIT_ON_CLOSE ends the program.
     */
    private void formWindowClosing(WindowEvent evt)
    {
        SwingUtils.save(getClass(), new JComponent[] { chkCapitalizacion, chkCaseSensitive, chkMayusculas, chkNumeros }) ;
    }

    /**
     * Clearing as soon as the user types means results only match the text until it changes.
     */
    private void txtPalabraKeyTyped(KeyEvent evt)
    {
        txtResultados.setText("") ;
    }


    /**
     * Opens the preferences dialog. guardarDiccionario reads its log settings from the Preferences
     * node on every save, not once at startup.
     */
    private void btnPreferenciasActionPerformed(ActionEvent evt)
    {
        PreferencesDialog pd = new PreferencesDialog(this, true) ;
        pd.setVisible(true) ;
    }

    /**
     * Merges words from a UTF-8 text file into the in-memory dictionary only. Unlike the loads, it
     * runs on the event thread and keeps the current source file. A save rebuilds from the source
     * file plus the add queue, so extra words survive a save only if the user answers yes and they
     * are queued here.
     */
    private void btnCargarExtrasActionPerformed(ActionEvent evt)
    {
        JFileChooser jfc = new JFileChooser() ;
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
        jfc.setMultiSelectionEnabled(false) ;
        jfc.setDialogTitle("Abrir archivo de texto con palabras") ;

        // A cancelled chooser, or a chosen file that does not exist, does nothing.
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && jfc.getSelectedFile().exists())
        {
            try
            {
                WordIterator iterador = new WordIterator(new FileInputStream(jfc.getSelectedFile()), "UTF-8") ;
                DefaultListModel modelo = (DefaultListModel) listaPalabrasAgregadas.getModel() ;
                // Asked once before reading, so the answer applies to every word in the file.
                boolean incluirPalabras = JOptionPane.showConfirmDialog(this, "¿Desea agregar las palabras extra en la lista de palabras para agregar al diccionario?", "Agregar a lista", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ;

                while (iterador.hasNext())
                {
                    String palabraExtra = iterador.next() ;

                    // Words the dictionary already has are skipped. The contains check queues a
                    // word repeated in the file only once.
                    if (diccionario.exist(palabraExtra) == false)
                    {
                        diccionario.add(palabraExtra) ;

                        if (incluirPalabras && modelo.contains(palabraExtra) == false)
                        {
                            modelo.addElement(palabraExtra) ;
                        }
                    }

                }
            }
            catch (IOException ioe)
            {
                JOptionPane.showMessageDialog(this, "Error al abrir archivo. Detalles: " + ioe.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
            }
        }
    }

    /**
     * Loads a zlib-compressed word list as the current dictionary. It is called on a worker thread
     * from the load button and at the end of each save. On success it records the file as the
     * source and marks it compressed. On an IOException it reports the error, leaving diccionario
     * null and the previous source file in place.
     */
    private void abrirDiccionario(File archivo)
    {
        // A missing file returns before any state changes, so the current dictionary and both
        // queues stay as they were.
        if (archivo.exists() == false)
        {
            JOptionPane.showMessageDialog(this, "El archivo seleccionado no existe.", "Error al abrir el archivo", JOptionPane.ERROR_MESSAGE) ;
            return ;
        }

        // Locking the toolbar buttons first means no second load or save can be started from it
        // while this one runs.
        bloquearBotones(true) ;
        mostrarBarraDeEspera("Cargando diccionario...") ;

        DictionaryFactory factory = new DictionaryFactory() ;
        // Dropping the dictionary and disabling its controls before reading keeps searches and
        // edits off a dictionary being replaced. The queues are emptied because they refer to the
        // previous dictionary.
        diccionario = null ;
        habilitarControles() ;
        limpiarCamposEdicion() ;

        try
        {
            // Words are inflated and decoded as UTF-8, then create builds the searchable
            // dictionary from all of them.
            WordIterator iterador = new WordIterator(new InflaterInputStream(new FileInputStream(archivo)), "UTF-8") ;
            factory.loadWords(iterador) ;
            this.diccionario = factory.create() ;
            // These three fields are set only after create succeeds, so a failed read does not
            // change which file a later save reads or how.
            this.archivoDiccionario = archivo ;
            this.archivoComprimido = true ;
            setTitle("Explorador de diccionarios - " + archivo.getName()) ;
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(this, "Error al abrir el archivo. Detalles: " + ioe.getLocalizedMessage(), "Error al abrir el archivo", JOptionPane.ERROR_MESSAGE) ;
        }

        // Order matters. bloquearBotones(false) enables save unconditionally, and
        // habilitarControles right after sets it again from whether a dictionary now exists.
        bloquearBotones(false) ;
        habilitarControles() ;
        panelEspera.setVisible(false) ;
    }

    /**
	* Lee un archivo de texto simple con una lista de palabras y crea con ellas un nuevo diccionario.
	*/
    private void abrirListaDePalabras(File archivo)
    {
        // Same early return as abrirDiccionario: nothing is locked or cleared for a missing file.
        if (archivo.exists() == false)
        {
            JOptionPane.showMessageDialog(this, "El archivo seleccionado no existe.", "Error al abrir el archivo", JOptionPane.ERROR_MESSAGE) ;
            return ;
        }

        bloquearBotones(true) ;

        // Same steps as abrirDiccionario, except the file is read as plain UTF-8 text and
        // archivoComprimido ends false, so a save reads it back the same way.
        DictionaryFactory factory = new DictionaryFactory() ;
        mostrarBarraDeEspera("Cargando lista de palabras...") ;
        diccionario = null ;
        habilitarControles() ;
        limpiarCamposEdicion() ;

        try
        {
            WordIterator iterador = new WordIterator(new FileInputStream(archivo), "UTF-8") ;
            factory.loadWords(iterador) ;
            diccionario = factory.create() ;
            // The text file becomes the source file that guardarDiccionario later reads back as
            // plain text.
            archivoDiccionario = archivo ;
            archivoComprimido = false ;
            setTitle("Explorador de diccionarios - " + archivo.getName()) ;
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(this, "Error al abrir el archivo. Detalles: " + ioe.getLocalizedMessage(), "Error al abrir el archivo", JOptionPane.ERROR_MESSAGE) ;
        }

        panelEspera.setVisible(false) ;
        // Same order rule as in abrirDiccionario: unlock first, then habilitarControles corrects
        // the save button.
        bloquearBotones(false) ;
        habilitarControles() ;
    }

    /**
     * Builds a new compressed dictionary at archivo from the source file, minus the deletion
     * queue, plus the add queue, then reopens it. btnGuardarActionPerformed checks that
     * archivoDiccionario is set and exists. Example: source casa, perro, gato; deletion queue
     * gato; add queue raton; the new book holds casa, perro, raton.
     */
    private void guardarDiccionario(File archivo)
    {
        mostrarBarraDeEspera("Guardando diccionario...") ;
        bloquearBotones(true) ;

        try
        {
            // The dictionary is dropped up front, which disables the search and edit controls
            // during the save. It comes back only through the reopen at the end.
            diccionario = null ;
            habilitarControles() ;

            Book nuevoDiccionario = new Book() ;
            DefaultListModel eliminadas = (DefaultListModel) listaPalabrasEliminadas.getModel() ;
            DefaultListModel agregadas = (DefaultListModel) listaPalabrasAgregadas.getModel() ;
            // Log settings come from this package's Preferences node: a log file path, default
            // empty, and a flag, default false. Logging happens only when the flag is set and the
            // path is not blank.
            Preferences prefs = Preferences.userNodeForPackage(getClass()) ;
            String rutaArchivoAgregadas = prefs.get("rutaPalabrasAgregadas", "") ;
            boolean guardarPalabras = prefs.getBoolean("guardarPalabrasAgregadas", false) ;
            File archivoPalabrasAgregadas = null ;
            BufferedWriter escritor = null ;
            // A log line reads, for example, "Palabra 'gato' eliminada del diccionario
            // /ruta/es.ortho. Fecha: " followed by the current time as dd/MM/yyyy HH:mm:ss with
            // its zone. The path is the source file's, not the save target's.
            String formato = "Palabra '%s' %s del diccionario %s. Fecha: %s" ;
            DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z") ;

            // Source words are reread from the last loaded file the way it was loaded, compressed
            // or plain UTF-8 text, so the rebuild starts from what was loaded from disk, not from
            // edits made in memory.
            WordIterator iterador = new WordIterator(archivoComprimido ? new InflaterInputStream(new FileInputStream(archivoDiccionario)) : new FileInputStream(archivoDiccionario), "UTF-8") ;

            // The log file is opened in append mode, so entries from earlier saves are kept.
            // createNewFile makes sure the file exists first.
            if (guardarPalabras && StringUtils.isNotBlank(rutaArchivoAgregadas))
            {
                archivoPalabrasAgregadas = new File(rutaArchivoAgregadas) ;

                if (archivoPalabrasAgregadas.exists() == false)
                {
                    archivoPalabrasAgregadas.createNewFile() ;
                }

                escritor = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(archivoPalabrasAgregadas, true), "UTF-8")) ;
            }

            // Agregamos únicamente las palabras que no han sido borradas
            while (iterador.hasNext())
            {
                String palabra = iterador.next() ;

                // Empty lines of the source file are not words.
                if (palabra == null || palabra.length() == 0)
                {
                    continue ;
                }

                // DefaultListModel.contains compares with equals, so only an exact, case-matching
                // word is dropped: "Gato" in the queue does not remove "gato". A source word
                // listed twice is dropped, and logged, each time.
                if (eliminadas.contains(palabra))
                {
                    if (guardarPalabras && escritor != null)
                    {
                        escritor.append(String.format(formato, palabra, "eliminada", archivoDiccionario.getAbsolutePath(), formatoFecha.format(new Date()))) ;
                        escritor.newLine() ;
                    }
                }
                else
                {
                    nuevoDiccionario.addWord(palabra) ;
                }
            }

            // Agregamos todas las palabras adicionales
            for (Object palabra : IterableEnumeration.get(agregadas.elements()))
            {
                // Every queued word is added to the book, and logged as agregada when logging is
                // on.
                nuevoDiccionario.addWord((String) palabra) ;

                if (guardarPalabras && escritor != null)
                {
                    escritor.append(String.format(formato, palabra, "agregada", archivoDiccionario.getAbsolutePath(), formatoFecha.format(new Date()))) ;
                    escritor.newLine() ;
                }
            }

            // The writer is closed before the dictionary is generated, so the log is complete once
            // generation starts.
            if (escritor != null)
            {
                escritor.close() ;
            }

            // Crear el diccionario a partir del conjunto generado
            BookGenerator generador = new BookGenerator(nuevoDiccionario)
            {
                public boolean isValidLanguage(String word, String wikiText)
                {
                    return true ;
                }
            } ;

            // The loop above has read the source to its end before this write starts.
            generador.save(archivo, false) ;
        }
        catch (Exception ex)
        {
            // Any exception, from reading, logging or writing, lands here. It is shown to the user
            // and passed to Debug.error, and the method still goes on to reopen archivo.
            JOptionPane.showMessageDialog(this, "Error al guardar el diccionario. Detalles: " + ex.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
            Debug.error(ex) ;
        }

        // Reabrimos el diccionario
        abrirDiccionario(archivo) ;
        // Hiding here also covers the case where abrirDiccionario returned early because archivo
        // does not exist, which leaves the wait bar showing.
        panelEspera.setVisible(false) ;
        bloquearBotones(false) ;
    }

    /**
     * Sets the five dictionary-dependent controls from whether diccionario is non-null. The queue
     * remove buttons are left to the list selection listeners.
     */
    private void habilitarControles()
    {
        boolean hayDiccionario = (diccionario != null) ;
        btnGuardar.setEnabled(hayDiccionario) ;
        btnCargarExtras.setEnabled(hayDiccionario) ;
        btnEncontrar.setEnabled(hayDiccionario) ;
        btnAgregarPalabra.setEnabled(hayDiccionario) ;
        btnQuitarPalabra.setEnabled(hayDiccionario) ;
    }

    /**
     * Passing true disables save and both load buttons, and false enables all three; the flag is
     * inverted once and then used as the enabled state. abrirDiccionario and abrirListaDePalabras
     * call habilitarControles afterwards so save matches whether a dictionary is loaded. Extras
     * and preferences are not touched here.
     */
    private void bloquearBotones(boolean deshabilitar)
    {
        deshabilitar = !deshabilitar ;
        btnGuardar.setEnabled(deshabilitar) ;
        btnCargarDic.setEnabled(deshabilitar) ;
        btnCargarLista.setEnabled(deshabilitar) ;
    }

    /**
     * Writes the four checkbox states into the global SpellCheckerOptions from
     * SpellChecker.getOptions. The Tokenizer in btnEncontrarActionPerformed receives that same
     * object, so changes apply to the next search without rebuilding anything.
     */
    private void actualizarOpciones()
    {
        SpellCheckerOptions opciones = SpellChecker.getOptions() ;
        opciones.setCaseSensitive(chkCaseSensitive.isSelected()) ;
        opciones.setIgnoreAllCapsWords(chkMayusculas.isSelected()) ;
        opciones.setIgnoreCapitalization(chkCapitalizacion.isSelected()) ;
        opciones.setIgnoreWordsWithNumbers(chkNumeros.isSelected()) ;
    }

    /**
     * The bar is indeterminate because loads, saves and searches report no progress counts. Each
     * caller hides panelEspera itself when done.
     */
    private void mostrarBarraDeEspera(String mensaje)
    {
        etqMensajeEspera.setText(mensaje) ;
        barraProgreso.setIndeterminate(true) ;
        panelEspera.setVisible(true) ;
    }

    /**
     * Turns free text into the words for either queue.
     */
    private String[] obtenerPalabras(String texto)
    {
        // Keeps Unicode letters, ASCII digits, periods and spaces. "¡Hola,  mundo! etc." becomes
        // "Hola  mundo etc."; a tab or newline is removed too, so "a\tb" becomes "ab".
        texto = texto.replaceAll("[^\\p{L}\\d\\. ]", "") ; // Quitamos todos los caracteres que no son letras o números pero permitimos los puntos para las abreviaciones
        // "Hola  mundo etc." becomes "Hola mundo etc.", which the split turns into Hola, mundo and
        // etc.
        texto = texto.replaceAll(" +", " ") ;
        // Empty text or text starting or ending with a space yields no empty words.
        return StringUtils.split(texto, ' ') ;
    }

    /**
     * Empties both queues and both input fields. The loads call it so queued edits do not carry
     * over to a different dictionary.
     */
    private void limpiarCamposEdicion()
    {
        DefaultListModel modelo = (DefaultListModel) listaPalabrasAgregadas.getModel() ;
        modelo.clear() ;

        modelo = (DefaultListModel) listaPalabrasEliminadas.getModel() ;
        modelo.clear() ;

        txtAgregarPalabra.setText("") ;
        txtQuitarPalabras.setText("") ;
    }

    public static void main(String args[])
    {

        try
        {
            // Set before the frame is created so its components use the system look. A failure is
            // passed to Debug.error and the default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()) ;
        }
        catch (Exception ex)
        {
            Debug.error(ex) ;
        }

        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                new Main().setVisible(true) ;
            }
        }) ;
    }

    private JToolBar barraDeHerramientas ;

    private JProgressBar barraProgreso ;

    private JButton btnAgregarPalabra ;

    private JButton btnCargarDic ;

    private JButton btnCargarExtras ;

    private JButton btnCargarLista ;

    private JButton btnEncontrar ;

    /**
     * Enabled by habilitarControles when a dictionary exists and by bloquearBotones(false).
     * Disabled by either method otherwise.
     */
    private JButton btnGuardar ;

    private JButton btnPreferencias ;

    private JButton btnQuitarPalabra ;

    private JButton btnQuitarPalabraAgregada ;

    private JButton btnQuitarPalabraEliminada ;

    private JCheckBox chkCapitalizacion ;

    /**
     * The four option checkboxes are restored at start, stored on close and copied into
     * SpellCheckerOptions on each click.
     */
    private JCheckBox chkCaseSensitive ;

    private JCheckBox chkMayusculas ;

    private JCheckBox chkNumeros ;

    private JLabel etqAgregar2 ;

    private JLabel etqAgregarPalabras ;

    private JLabel etqDesc1 ;

    private JLabel etqMensajeEspera ;

    private JLabel etqOpcionesGenerales ;

    private JLabel etqOpcionesGenerales1 ;

    private JLabel etqQuitar3 ;

    private JLabel etqQuitarPalabras ;

    private JScrollPane jScrollPane1 ;

    private JScrollPane jScrollPane2 ;

    private JScrollPane jScrollPane3 ;

    /**
     * Words to add on the next save. Filled by the add handler and, when the user agrees, by the
     * extras load. Emptied by every load, including the reopen after a save.
     */
    private JList<String> listaPalabrasAgregadas ;

    /**
     * Words to drop from the source file on the next save. Each is known to the dictionary when
     * queued.
     */
    private JList<String> listaPalabrasEliminadas ;

    /**
     * Holds the wait message and bar. mostrarBarraDeEspera shows it, and each load, save or search
     * hides it when done.
     */
    private JPanel panelEspera ;

    private JPanel panelInferior ;

    private JTabbedPane panelTabs ;

    private JToolBar.Separator separador1 ;

    private JSeparator separadorTab2 ;

    private JSeparator separadorTab3 ;

    private JPanel tab1 ;

    private JPanel tab2 ;

    private JTextField txtAgregarPalabra ;

    /**
     * The Tokenizer reads this field directly, and the abbreviation check searches its raw text.
     */
    private JTextField txtPalabra ;

    private JTextField txtQuitarPalabras ;

    /**
     * Read-only output of the last search. It is emptied at the start of each search and on each
     * typed key.
     */
    private JTextArea txtResultados ;
}
