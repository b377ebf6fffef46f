package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;
import com.talreren.sourcehero.util.CommUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Title: Create Project Dialog</p>
 *
 * <p>Description: Create a project. </p>
 */

public class CreateProjectDialog extends Dialog
    implements
        ModifyListener,
        SelectionListener {

  private Text projectText = null;
  private Text commentText = null;
  private Button okButton = null;
  private Button closeButton = null;
  private Button helpButton = null;
  private Label commentLabel = null;

  // Output
  private String projectName = null;
  private String projectComments = null;

  public CreateProjectDialog(Shell shell) {
    super(shell);
    // Starts as CANCEL, so the dialog reports cancel unless a successful create switches it to OK.
    setReturnCode(Dialog.CANCEL);
  }

  protected void configureShell(Shell shell) {
    super.configureShell(shell);

    shell.setImage(ExplorerUtils.getImageRegistry().get( "CreateProject"));
    shell.setText("Create Project");
  }

  protected Control createContents(Composite parent) {
    // Four columns on the parent. The upper block spans three, and OK, Close and Help stack in the
    // fourth column down its right side.
    ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);

    // The controls must exist before addListeners, which uses the button and text fields directly.
    createControls(parent);
    addSpacer(parent);
    addListeners();

    // Returning the parent without creating a button bar means these three buttons take the place
    // of the standard dialog buttons.
    return parent;
  }

  private void addSpacer(Composite parent) {

  }

  private void addListeners() {
    okButton.addSelectionListener(this);
    closeButton.addSelectionListener(this);
    helpButton.addSelectionListener(this);
    // Only the name field is watched. The comment text never affects whether OK is enabled.
    projectText.addModifyListener(this);
  }

  /**
   * Create all child controls including associated layout data objects.
   * @param parent The parent composite
   */
  private void createControls(Composite parent) {
    Composite cmpUpper = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();

    // Three inner columns: the name label takes one and the name field two. The comment label and
    // comment box span all three.
    gridLayout.numColumns = 3;
    gridLayout.horizontalSpacing = 10;
    gridLayout.verticalSpacing = 10;
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.makeColumnsEqualWidth = false;
    cmpUpper.setLayout(gridLayout);

    GridData layoutData = new GridData(GridData.GRAB_HORIZONTAL |
                                        GridData.GRAB_VERTICAL |
                                        GridData.FILL_BOTH);
    layoutData.horizontalSpan = 3;
    // A vertical span of 5 lets the upper block run beside the three buttons stacked in the fourth
    // column.
    layoutData.verticalSpan = 5;
    layoutData.widthHint = 270;
    layoutData.heightHint = 200;
    cmpUpper.setLayoutData(layoutData);

    Label label = new Label(cmpUpper, SWT.NONE);
    label.setText("&Project :");

    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 1;
    layoutData.widthHint = 60;
    label.setLayoutData(layoutData);

    // Construct the project name.  Force the user to enter a project name.
    projectText = new Text(cmpUpper, SWT.BORDER);
    // The 256 limit applies to the text as typed, before trimming, so surrounding spaces count
    // toward it.
    projectText.setTextLimit(256);

    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    layoutData.widthHint = 210;
    projectText.setLayoutData(layoutData);

    projectText.setFocus();

    // Comments
    commentLabel = new Label(cmpUpper, SWT.NONE);
    commentLabel.setText("Co&mments:");

    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 3;
    layoutData.widthHint = 270;
    commentLabel.setLayoutData(layoutData);

    commentText = new Text(cmpUpper,
                           SWT.MULTI | SWT.BORDER |
                           SWT.V_SCROLL | SWT.WRAP);

    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 3;
    layoutData.verticalSpan = 3;
    layoutData.heightHint = 140;
    layoutData.widthHint = 270;
    // Comments are capped at 1600 characters and are passed on untrimmed.
    commentText.setTextLimit(1600);
    commentText.setLayoutData(layoutData);

    okButton = new Button(parent, SWT.NONE);
    okButton.setText("OK");

    layoutData = new GridData(GridData.FILL_HORIZONTAL |
                              GridData.VERTICAL_ALIGN_BEGINNING);
    layoutData.horizontalSpan = 1;
    layoutData.widthHint = 80;
    okButton.setLayoutData(layoutData);
    // As the default button, OK also fires on Enter, but only while it is enabled.
    getShell().setDefaultButton(okButton);
    // OK stays disabled until modifyText sees a non-blank name, so the button cannot submit an
    // empty name.
    okButton.setEnabled(false);

    closeButton = new Button(parent, SWT.PUSH);
    closeButton.setText("Close");

    layoutData = new GridData(GridData.FILL_HORIZONTAL |
                              GridData.VERTICAL_ALIGN_BEGINNING);
    layoutData.horizontalSpan = 1;
    layoutData.widthHint = 80;
    closeButton.setLayoutData(layoutData);

    helpButton = new Button(parent, SWT.PUSH);
    helpButton.setText("&Help");

    layoutData = new GridData(GridData.FILL_HORIZONTAL |
                              GridData.VERTICAL_ALIGN_BEGINNING);
    layoutData.horizontalSpan = 1;
    layoutData.widthHint = 80;
    helpButton.setLayoutData(layoutData);
  }

  /**
   * The user clicked an OK, CLOSE or HELP button.
   * @param p0 The event object for a selection.
   */
  public void widgetSelected(SelectionEvent p0) {
    // Determine which button was pressed.
    if (p0.getSource() == okButton) {
      // Create the project.
      if (createProject() == true) {
        // Close the dialog.
        setReturnCode(Dialog.OK);
        close();
      }
    }

    if (p0.getSource() == closeButton) {
      // Close the dialog.
      setReturnCode(Dialog.CANCEL);
      close();
    }

    if (p0.getSource() == helpButton) {
      ExplorerUtils.openDialogBoxHelp(getShell(), "Create Project.htm");
    }
  }

  /**
   * Create the new project.
   */
  private boolean createProject() {
    // Get the inputs from the user.
    projectName = projectText.getText().trim();
    // Only the name is trimmed. Returns true only when the name validates and createProject
    // returns 0. Every other path keeps the dialog open.
    projectComments = commentText.getText();

    // Verify the project name is well formed.
    ValueHolder nameHolder = new ValueHolder();
    // On rejection the validator's message is shown and the name is reselected so it can be
    // retyped.
    if (CommUtil.isProjectNameValid(projectName, nameHolder) == false) {
      MessageBox msgBox = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.OK);
      msgBox.setText(com.talreren.sourcehero.define.ProductInfo.TITLE);
      msgBox.setMessage(nameHolder.getStringValue());
      msgBox.open();

      projectText.setFocus();
      projectText.setSelection(0, -1);

      return false;
    }

    // Create the project.
    TaskRunner sessionState =
        Explorer.getInstance().getSessionState();
    String tempParentPath = sessionState.getDirectoryCache().getCurrentProject();
    // An empty current path leaves nowhere to create the project. The assert fires only with
    // assertions enabled; otherwise this returns false and the dialog stays open.
    if (tempParentPath.compareTo("") == 0) {
      assert (false);
      return false;
    }

    ValueHolder errorDetailHolder = new ValueHolder();
    ValueHolder detailHolder = new ValueHolder();
    long parentProjectId = 0;
    // The parent's project id is passed on. The flag after it is true only when that id
    // is nonzero.
    parentProjectId = sessionState.getDirectoryCache().getProjectInfo(tempParentPath).
        m_lProjectID;

    // A nonzero result means failure, and the dialog stays open with the name selected.
    if (sessionState.createProject(getShell(),
                                 tempParentPath,
                                 parentProjectId, (parentProjectId != 0),
                                 projectName,
                                 projectComments,
                                 errorDetailHolder,
                                 detailHolder) != 0) {
      // There was an error creating the project so retain focus
      // and select the name.
      projectText.setFocus();
      projectText.setSelection(0, -1);
      return false;
    }
    else { // The project was created successfully.
    	// The project view and the directory cache are both refreshed at the parent path so the
    	// new project shows under it.
    	Explorer.getInstance().getTreeViewer().refresh(tempParentPath);
    	Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(tempParentPath);
        return true;
    }

  }

  /**
   * The user pressed enter on text control.  Nothing is done here.
   * @param e The event object for a selection.
   */
  public void widgetDefaultSelected(SelectionEvent e) {
  }

  /**
   * The next event is necessary to implement the ModifyListener interface.
   * The purpose is to enable the OK button as soon as the first text control
   * is modified.  The OK button should be disabled if the first control has
   * no text.
   * @param e The event.  How important of an event depends on the contents
   * of the control.
   */
  public void modifyText(ModifyEvent e) {
    // The project name text box was modified.
    if (e.getSource() == projectText) {
      // Based on the text in the control, enable or disable the OK button.
      if (projectText.getText().trim().
          compareToIgnoreCase("") == 0) {
        // Disable the OK button.
        okButton.setEnabled(false);
      }
      else { // There is text in the project name. Enable the OK button.
        // A whitespace-only name counts as blank because the text is trimmed before the
        // empty-string test.
        okButton.setEnabled(true);
      }
    }
  }

}
