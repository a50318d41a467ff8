package app.history;

import app.request.JobsHistoryApi;

public final class DetailsFragmentMembersInjector implements dagger.MembersInjector<JobsHistoryFragment> {
	/**
	 * Writes jobsHistoryManager directly, so the field must stay visible within this package.
	 */
	public static void injectService(JobsHistoryFragment instance, JobsHistoryApi jobsHistoryApi) {
		instance.jobsHistoryManager = jobsHistoryApi;
	}
}
