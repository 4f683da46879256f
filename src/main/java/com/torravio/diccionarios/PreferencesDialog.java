/*
 * Lets the user turn the word-change log on or off and choose its file, keeping both values in the
 * user preferences node of this class's package. The constructor builds the widgets first and only
 * then fills them from the stored values. Accept writes both values and closes the dialog. Cancel
 * and the window's close button only dispose it, so edits made in the dialog are dropped. Browse
 * only fills the text field, and nothing is stored until Accept.
 */
package com.torravio.diccionarios;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Preferencias del programa: el registro de las palabras agregadas y eliminadas al guardar.
 */
public class PreferencesDialog extends JDialog
{
    /** Las mismas claves que lee Main.guardarDiccionario. */
    private static final String CLAVE_GUARDAR = "guardarPalabrasAgregadas" ;

    private static final String CLAVE_RUTA = "rutaPalabrasAgregadas" ;

    /**
     * The node is chosen by the package of the runtime class, so a subclass in another package
     * would read and write a different node.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(getClass()) ;

    public PreferencesDialog(Frame parent, boolean modal)
    {
        super(parent, modal) ;
        initComponents() ;
        setLocationRelativeTo(parent) ;

        // This must run after initComponents, because the widget fields are null until then. When
        // nothing is stored, the defaults leave the log off and the path empty.
        chkGuardarPalabras.setSelected(prefs.getBoolean(CLAVE_GUARDAR, false)) ;
        txtRuta.setText(prefs.get(CLAVE_RUTA, "")) ;
    }

    private void initComponents()
    {
        chkGuardarPalabras = new JCheckBox() ;
        etqRuta = new JLabel() ;
        txtRuta = new JTextField() ;
        btnExaminar = new JButton() ;
        btnAceptar = new JButton() ;
        btnCancelar = new JButton() ;

        // Closing from the title bar disposes without writing, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE) ;
        setTitle("Preferencias") ;
        // The component names set here are the ones MainTest looks up by name, so renaming any of
        // them breaks those lookups.
        setName("PreferencesDialog") ;

        chkGuardarPalabras.setText("Guardar un registro de las palabras agregadas y eliminadas") ;
        chkGuardarPalabras.setName("chkGuardarPalabras") ;

        etqRuta.setText("Archivo de registro:") ;
        etqRuta.setName("etqRuta") ;

        txtRuta.setName("txtRuta") ;

        btnExaminar.setText("Examinar...") ;
        btnExaminar.setName("btnExaminar") ;
        btnExaminar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExaminarActionPerformed(evt) ;
            }
        }) ;

        btnAceptar.setText("Aceptar") ;
        btnAceptar.setName("btnAceptar") ;
        btnAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAceptarActionPerformed(evt) ;
            }
        }) ;

        btnCancelar.setText("Cancelar") ;
        btnCancelar.setName("btnCancelar") ;
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel only disposes, so neither preference is written.
                dispose() ;
            }
        }) ;

        GroupLayout layout = new GroupLayout(getContentPane()) ;
        getContentPane().setLayout(layout) ;
        layout.setAutoCreateGaps(true) ;
        layout.setAutoCreateContainerGaps(true) ;
        // The text field is the only component in its row with a maximum of Short.MAX_VALUE, so it
        // takes any extra width, starting from a preferred width of 300. The Accept and Cancel
        // pair stays right-aligned.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(chkGuardarPalabras)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(etqRuta)
                    .addComponent(txtRuta, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(btnExaminar))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(btnAceptar)
                    .addComponent(btnCancelar))
        ) ;
        // The text field's minimum and maximum are both its preferred size, so its height stays
        // fixed. The BASELINE groups line up the label text with the field and the buttons.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addComponent(chkGuardarPalabras)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(etqRuta)
                    .addComponent(txtRuta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnExaminar))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnAceptar)
                    .addComponent(btnCancelar))
        ) ;

        // Packing here gives the dialog its real size before the constructor centres it with
        // setLocationRelativeTo.
        pack() ;
    }

    private void btnExaminarActionPerformed(ActionEvent evt)
    {
        JFileChooser jfc = new JFileChooser() ;
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
        jfc.setDialogTitle("Archivo de registro de palabras") ;

        // A save dialog lets the user type the name of a file that does not exist yet, which a new
        // log file usually is.
        if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // When the chooser is cancelled, the field keeps its previous text.
            txtRuta.setText(jfc.getSelectedFile().getAbsolutePath()) ;
        }
    }

    /**
     * Guarda ambas preferencias y cierra; Cancelar cierra sin guardar.
     */
    private void btnAceptarActionPerformed(ActionEvent evt)
    {
        prefs.putBoolean(CLAVE_GUARDAR, chkGuardarPalabras.isSelected()) ;
        // The text is stored as typed, with no check, so an empty or invalid path is saved as is.
        prefs.put(CLAVE_RUTA, txtRuta.getText()) ;
        dispose() ;
    }

    private JButton btnAceptar ;

    private JButton btnCancelar ;

    private JButton btnExaminar ;

    private JCheckBox chkGuardarPalabras ;

    private JLabel etqRuta ;

    private JTextField txtRuta ;
}
