/*
 * Declares callbacks for an integer money result and a request to start an activity.
 */
package pr.lifestyle.dayday;

interface OnPRLoadingListeners
{
	public void onMoneyResult(int iMoney);
	public void startPRActivity();
} // ~ interface OnPRLoadingListeners
